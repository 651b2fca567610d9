/*
 * Lets the user enter current meter readings for one account, attach a photo for each tariff zone,
 * and send them with the device's last known location. On view creation, initView wires the send
 * button, the live consumption fields and the photo-block toggle. initViewModel then loads the
 * account, and fillData shapes the screen for one, two or three zones, recording counterType. A
 * photo tile tap runs a permission check, then the picture dialog, then onImageClick, which starts
 * the camera or gallery; onActivityResult stores the returned path in the zone matching
 * selectedViewId. Sending runs isParamsIncorrect, then the confirm dialog, then the location
 * permission, then sendMeterCounter, and the view model's sendMeterResponse is shown as a dialog.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.gms.location.LocationServices
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.widget.RxTextView
import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.extension.showDialog
import com.soldelia.MerezhiOnline.extension.toIntOrZero
import com.soldelia.MerezhiOnline.interfaces.ClickableImage
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.utils.createImageFile
import com.soldelia.MerezhiOnline.utils.getRealPathFromURI
import com.soldelia.MerezhiOnline.viewmodels.SendCounterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * The fragment is its own click and long-click listener for the photo tiles and its own
 * ClickableImage callback for PictureDialogFragment, so all three tile flows come back to methods
 * of this class.
 */
class SendCounterFragment : BaseFragment() , View.OnClickListener, View.OnLongClickListener,
    ClickableImage {

    /**
     * Koin supplies the view model lazily on first access, so it must not be touched before the
     * fragment is attached.
     */
    internal val viewModel by viewModel<SendCounterViewModel>()
    /**
     * Assigned in pickPhotoFromCamera before the camera starts and read only in the camera branch
     * of onActivityResult.
     */
    private lateinit var currentPhotoPath: String
    /**
     * The photo paths for zones one to three; null means the zone has no photo. onActivityResult
     * sets them, onLongClick clears them, and isParamsIncorrect requires them for every active
     * zone.
     */
    var zone1PhotoPath: String? = null
    var zone2PhotoPath: String? = null
    var zone3PhotoPath: String? = null
    /**
     * The id of the last photo tile tapped, recorded only after the camera permission is granted;
     * 0 until then, which matches no tile, so a result that arrives first is not stored.
     */
    private var selectedViewId = 0
    /**
     * Null until fillData sees a type of 1, 2 or 3; isParamsIncorrect blocks sending while it is
     * null.
     */
    private var counterType: Int? = null
    /**
     * Kept so onImageClick can dismiss the dialog that reported the choice.
     */
    private var dialog: PictureDialogFragment? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout holds the zoneOne, zoneTwo and zoneThree input groups and the
        // counter_photo_layout tile block that the rest of the class looks up by id.
        return inflater.inflate(R.layout.fragment_scan_counter, container, false)
    }

    /**
     * Both calls below look views up with requireView, so they can only run here, once the view
     * exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initViewModel()
    }

    private fun initViewModel() {
        // The account comes from the fragment arguments; the view model delivers the result
        // through loadingAccount below.
        viewModel.loadAccount(arguments?.get("account").toString())

        // Observed with viewLifecycleOwner so the dialog is not shown once the view is destroyed;
        // whatever message the view model posts after sending appears under the attention title.
        viewModel.sendMeterResponse.observe(viewLifecycleOwner, Observer { sendMeterResponse ->
            requireContext().showDialog(
                R.string.attention_tittle,
                sendMeterResponse
            )
        })

        observeLoadingProgressBar(viewModel)

        // Each emission reruns fillData, which reconfigures the zones and re-attaches the tile
        // listeners.
        viewModel.loadingAccount.observe(viewLifecycleOwner, Observer { loadingAccount ->
            fillData(loadingAccount)
        })
    }


    /**
     * The account name comes from a second lookup in the view model; the !! makes this throw if
     * that lookup finds nothing for addresses.account.
     */
    private fun fillData(addresses: Addresses) {
        requireView().findViewById<TextView>(R.id.accountName).text =
            viewModel.getAddresses(addresses.account)!!.accountName
        requireView().findViewById<TextView>(R.id.fullAddress).text = addresses.fullAddress
        // The counter type decides which zone groups and photo tiles stay visible and get
        // listeners. Hidden tiles get no listeners, so they can never receive a photo. A type
        // other than 1, 2 or 3 changes nothing and leaves counterType as it was.
        when (addresses.counterType) {
            1 -> {
                // A single-zone meter uses only zoneOne and photoZoneOne.
                counterType = 1
                requireView().findViewById<View>(R.id.zoneOne).findViewById<AppCompatEditText>(R.id.prevAmount)
                    .setText(addresses.zone1?.latestReadings)
                requireView().findViewById<View>(R.id.zoneTwo).visibility = View.GONE
                requireView().findViewById<View>(R.id.zoneThree).visibility = View.GONE
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneTwo).visibility = View.GONE
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneThree).visibility = View.GONE
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneOne).setOnClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneOne).setOnLongClickListener(this)
            }
            // A two-zone meter uses zoneOne for day and zoneThree for night and hides zoneTwo, so
            // the night photo ends up in zone3PhotoPath and isParamsIncorrect checks zones one and
            // three.
            2 -> {
                counterType = 2
                requireView().findViewById<View>(R.id.zoneOne).findViewById<TextView>(R.id.namePrev).text =
                    getString(R.string.day)
                requireView().findViewById<View>(R.id.zoneOne).findViewById<TextView>(R.id.nameCur).text =
                    getString(R.string.day)
                requireView().findViewById<View>(R.id.zoneOne).findViewById<AppCompatEditText>(R.id.prevAmount)
                    .setText(addresses.zone1?.latestReadings)
                requireView().findViewById<View>(R.id.zoneTwo).visibility = View.GONE
                requireView().findViewById<View>(R.id.zoneThree)
                    .findViewById<TextView>(R.id.namePrev).text = getString(R.string.night)
                requireView().findViewById<View>(R.id.zoneThree)
                    .findViewById<TextView>(R.id.nameCur).text = getString(R.string.night)
                requireView().findViewById<View>(R.id.zoneThree).findViewById<AppCompatEditText>(R.id.prevAmount)
                    .setText(addresses.zone3?.latestReadings)
                // The tile titles are set to match the input labels so each photo is visibly tied
                // to its zone.
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<android.view.View>(R.id.photoZoneOne)
                    .findViewById<AppCompatTextView>(R.id.tittle)
                    .text = getString(R.string.day)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<android.view.View>(R.id.photoZoneThree)
                    .findViewById<AppCompatTextView>(R.id.tittle)
                    .text = getString(R.string.night)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneTwo).visibility = View.GONE
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneOne).setOnClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneThree).setOnClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneOne).setOnLongClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneThree).setOnLongClickListener(this)
            }
            // A three-zone meter shows all groups: zoneOne is peak, zoneTwo is half-peak and
            // zoneThree is night, each with its own previous reading and photo tile.
            3 -> {
                counterType = 3
                requireView().findViewById<View>(R.id.zoneOne).findViewById<TextView>(R.id.namePrev).text =
                    getString(R.string.peak)
                requireView().findViewById<View>(R.id.zoneOne).findViewById<TextView>(R.id.nameCur).text =
                    getString(R.string.peak)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<android.view.View>(R.id.photoZoneOne)
                    .findViewById<AppCompatTextView>(R.id.tittle)
                    .text = getString(R.string.peak)
                requireView().findViewById<View>(R.id.zoneOne).findViewById<AppCompatEditText>(R.id.prevAmount)
                    .setText(addresses.zone1?.latestReadings)
                requireView().findViewById<View>(R.id.zoneTwo).findViewById<TextView>(R.id.namePrev).text =
                    getString(R.string.half_peak)
                requireView().findViewById<View>(R.id.zoneTwo).findViewById<TextView>(R.id.nameCur).text =
                    getString(R.string.half_peak)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<android.view.View>(R.id.photoZoneTwo)
                    .findViewById<AppCompatTextView>(R.id.tittle)
                    .text = getString(R.string.half_peak)
                requireView().findViewById<View>(R.id.zoneTwo).findViewById<AppCompatEditText>(R.id.prevAmount)
                    .setText(addresses.zone2?.latestReadings)
                requireView().findViewById<View>(R.id.zoneThree)
                    .findViewById<TextView>(R.id.namePrev).text = getString(R.string.night)
                requireView().findViewById<View>(R.id.zoneThree)
                    .findViewById<TextView>(R.id.nameCur).text = getString(R.string.night)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<android.view.View>(R.id.photoZoneThree)
                    .findViewById<AppCompatTextView>(R.id.tittle)
                    .text = getString(R.string.night)
                requireView().findViewById<View>(R.id.zoneThree).findViewById<AppCompatEditText>(R.id.prevAmount)
                    .setText(addresses.zone3?.latestReadings)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneOne).setOnClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneTwo).setOnClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneThree).setOnClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneOne).setOnLongClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneTwo).setOnLongClickListener(this)
                requireView().findViewById<View>(R.id.counter_photo_layout)
                    .findViewById<View>(R.id.photoZoneThree).setOnLongClickListener(this)
            }
        }

    }

    private fun initView() {
        // One toggle runs at start. The outcome depends on the arrow's rotation in the layout: at
        // 0 the photo block is opened, and otherwise it is faded out and hidden.
        rotateArrow(requireView().findViewById(R.id.imageArrow))
        initBackArrow()
        requireView().findViewById<TextView>(R.id.toolbarTittle).text =
            getString(R.string.scan_counter_indication)
        requireView().findViewById<MaterialButton>(R.id.yellowButton).text =
            resources.getString(R.string.counters_send_button)

        // The send button never sends directly. Failed validation shows an error, and passing
        // validation only opens the confirmation dialog.
        requireView().findViewById<MaterialButton>(R.id.yellowButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (isParamsIncorrect()) {
                        showDialogError(getString(R.string.scan_counter_enter_data))
                    } else {
                        showConfirmDialog()
                    }
                }

            })

        // Registered before any account data arrives; the pipelines watch only the amount fields,
        // so fillData filling prevAmount does not trigger them.
        subscribeToZone()
        callSnackbarPhotoCounters()

        // The OK button only hides the attention panel.
        requireView().findViewById<AppCompatTextView>(R.id.okButton)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    requireView().findViewById<ConstraintLayout>(R.id.attentionLayout).visibility =
                        View.GONE
                }

            })

        // The arrow button opens and closes the photo block; the new state comes from the arrow's
        // current rotation, not from a stored flag.
        requireView().findViewById<AppCompatImageButton>(R.id.imageArrow)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    rotateArrow(view)
                }
            })
    }

    /**
     * Three identical pipelines, one per zone group, fill total with the current reading minus the
     * previous one. skipInitialValue ignores the value emitted on subscription. With debounce, a
     * result is computed only after typing pauses for 500 ms. debounce emits on a background
     * scheduler, so observeOn is needed before views are touched. Hidden zones are subscribed too
     * but only react when their field is typed into.
     */
    private fun subscribeToZone() {
        this.setSubscription(
            RxTextView.textChanges(
                requireView().findViewById<View>(R.id.zoneOne).findViewById(
                    R.id.amount
                ) as AppCompatEditText
            )
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { text ->
                        var result = ""
                        // Both fields are parsed as Long. For example, a previous reading of 12345
                        // and a current one of 12400 give "55", while 12000 gives "-345"; negative
                        // values are shown here and rejected only by isParamsIncorrect.
                        try {
                            result =
                                "${text.toString().toLong() - "${requireView().findViewById<View>(R.id.zoneOne).findViewById<AppCompatEditText>(R.id.prevAmount).text}".toLong()}"
                        } catch (exception: NumberFormatException) {
                        }
                        // When either field is blank or not a whole number, NumberFormatException
                        // leaves result empty, so total is cleared rather than left showing a
                        // stale value.
                        requireView().findViewById<View>(R.id.zoneOne)
                            .findViewById<AppCompatEditText>(R.id.total).setText(result)
                    },
                    { throwable -> Timber.e(throwable) }
                )
        )

        // The same calculation for zoneTwo's fields.
        this.setSubscription(
            RxTextView.textChanges(
                requireView().findViewById<View>(R.id.zoneTwo).findViewById(R.id.amount) as AppCompatEditText
            )
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { text ->
                        var result = ""
                        try {
                            result =
                                "${text.toString().toLong() - "${requireView().findViewById<View>(R.id.zoneTwo).findViewById<AppCompatEditText>(R.id.prevAmount).text}".toLong()}"
                        } catch (exception: NumberFormatException) {
                        }
                        requireView().findViewById<View>(R.id.zoneTwo)
                            .findViewById<AppCompatEditText>(R.id.total).setText(result)
                    },
                    { throwable -> Timber.e(throwable) }
                )
        )

        // The same calculation for zoneThree's fields.
        this.setSubscription(
            RxTextView.textChanges(
                requireView().findViewById<View>(R.id.zoneThree).findViewById(R.id.amount) as AppCompatEditText
            )
                .skipInitialValue()
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { text ->
                        var result = ""
                        try {
                            result =
                                "${text.toString().toLong() - "${requireView().findViewById<View>(R.id.zoneThree).findViewById<AppCompatEditText>(R.id.prevAmount).text}".toLong()}"
                        } catch (exception: NumberFormatException) {
                        }
                        requireView().findViewById<View>(R.id.zoneThree)
                            .findViewById<AppCompatEditText>(R.id.total).setText(result)
                    },
                    { throwable -> Timber.e(throwable) }
                )
        )
    }

    /**
     * Reached only from the positive button of the confirm dialog. Fine location must be granted
     * before the location is read. setGotoSettingButton lets the user open the app settings when
     * permission is denied.
     */
    private fun checkLocationPermission() {
        this.setSubscription(
            TedRx2Permission.with(requireContext())
                .setPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .setGotoSettingButton(true).request().subscribe(
                    { tedPermissionResult ->
                        if (tedPermissionResult.isGranted) {
                            // Sending happens only on this granted path; a denial shows an
                            // explanation and nothing is sent.
                            sendMeterCounter()
                        } else {
                            // context may be null if the fragment detached while the permission
                            // dialog was open, in which case the message is skipped.
                            context?.let {
                                it.showDialog(
                                    R.string.attention_tittle,
                                    getString(R.string.location_access)
                                )
                            }
                        }
                    },
                    { throwable -> Timber.e(throwable) }
                )
        )
    }

    /**
     * Only the success listener is attached. lastLocation can deliver null when the device has no
     * cached fix; MeterCounterSuccessListener then sends the place as "null".
     */
    private fun sendMeterCounter() {
        // Reads the same "account" argument as initViewModel, with an empty string when it is
        // absent.
        val account = requireArguments().getString("account", "")
        val fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(requireContext())
        // Asks only for the cached last location, so no fresh location request is started.
        fusedLocationProviderClient.lastLocation
            .addOnSuccessListener(MeterCounterSuccessListener(this, account))

    }

    /**
     * The second setTitle replaces the first, so the dialog shows the are_you_sure text. Cancel
     * just dismisses, and Yes continues the send chain with the location permission check.
     */
    private fun showConfirmDialog() {

        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.error_title)
            .setTitle(getString(R.string.are_you_sure))
            .setMessage(getString(R.string.confirm_send))
            .setNegativeButton(getString(R.string.cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setPositiveButton(getString(R.string.yes), object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    checkLocationPermission()
                }
            })
            .create()
            .show()
    }

    /**
     * Handles a tap on a visible photo tile. Camera and storage permissions must both be granted
     * before the picture source dialog appears; otherwise an explanation dialog is shown.
     */
    override fun onClick(v: View?) {
        Timber.i("clicked view id is " + v?.id)
        this.setSubscription(
            TedRx2Permission.with(requireContext())
                .setPermissions(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request().subscribe(
                    { tedPermissionResult ->
                        if (tedPermissionResult.isGranted) {
                            // A new dialog is created for each tap and replaces the stored
                            // reference that onImageClick dismisses.
                            dialog = PictureDialogFragment(this)
                            dialog?.show(requireActivity().supportFragmentManager, "dialog")
                            // Recorded before the user picks a source, so the result in
                            // onActivityResult is stored for this tile even though the id is no
                            // longer at hand there.
                            selectedViewId = v!!.id
                        } else {
                            context?.let {
                                it.showDialog(
                                    R.string.attention_tittle,
                                    getString(R.string.camera_access)
                                )
                            }
                        }
                    },
                    { throwable -> Timber.e(throwable) }
                )
        )

    }

    /**
     * Request code 96 comes from pickPhotoFromGallery and 97 from pickPhotoFromCamera. Any result
     * other than RESULT_OK, including the user cancelling, shows the error dialog and changes no
     * stored path. If selectedViewId matches no tile, the image is neither shown nor stored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            Timber.i("onActivityResult is $resultCode")
            when (requestCode) {
                // picked from the gallery
                96 -> {
                    // A gallery result has to carry the picked image's URI in data; the !! throws
                    // otherwise.
                    val contentURI: Uri = data?.data!!
                    // The content URI is turned into a file path, and Glide loads and validation
                    // checks that path.
                    val path = getRealPathFromURI(contentURI, requireContext()).toString()
                    if (selectedViewId == requireView().findViewById<View>(R.id.counter_photo_layout)
                            .findViewById<View>(R.id.photoZoneOne).id
                    ) {
                        Timber.i("selected id is " + requireView().findViewById<View>(R.id.counter_photo_layout)
                            .findViewById<View>(R.id.photoZoneOne).id)
                        // The picked image replaces the tile's placeholder, centre-cropped to the
                        // tile's bounds.
                        Glide
                            .with(requireActivity())
                            .load(path)
                            .centerCrop()
                            .into(
                                requireView().findViewById<View>(R.id.counter_photo_layout)
                                    .findViewById<View>(R.id.photoZoneOne)
                                    .findViewById(R.id.imageCounter) as AppCompatImageView
                            )
                        // Storing the path is what lets isParamsIncorrect count zone one as
                        // photographed.
                        zone1PhotoPath = path

                    } else {
                        if (selectedViewId == requireView().findViewById<View>(R.id.counter_photo_layout)
                                .findViewById<View>(R.id.photoZoneTwo).id
                        ) {
                            Glide
                                .with(requireActivity())
                                .load(path)
                                .centerCrop()
                                .into(
                                    requireView().findViewById<View>(R.id.counter_photo_layout)
                                        .findViewById<View>(R.id.photoZoneTwo)
                                        .findViewById(R.id.imageCounter) as AppCompatImageView
                                )
                            zone2PhotoPath = path
                        } else {
                            if (selectedViewId == requireView().findViewById<View>(R.id.counter_photo_layout)
                                    .findViewById<View>(R.id.photoZoneThree).id
                            ) {
                                Glide
                                    .with(requireActivity())
                                    .load(path)
                                    .centerCrop()
                                    .into(
                                        requireView().findViewById<View>(R.id.counter_photo_layout)
                                            .findViewById<View>(R.id.photoZoneThree)
                                            .findViewById(R.id.imageCounter) as AppCompatImageView
                                    )
                                zone3PhotoPath = path
                            }
                        }
                    }
                }
                // taken with the camera
                97 -> {
                    // The camera wrote its full image to the file passed as EXTRA_OUTPUT, so the
                    // path comes from currentPhotoPath and the data intent is not read.
                    if (selectedViewId == requireView().findViewById<View>(R.id.counter_photo_layout)
                            .findViewById<View>(R.id.photoZoneOne).id
                    ) {
                        Glide
                            .with(requireActivity())
                            .load(currentPhotoPath)
                            .centerCrop()
                            .into(
                                requireView().findViewById<View>(R.id.counter_photo_layout)
                                    .findViewById<View>(R.id.photoZoneOne)
                                    .findViewById(R.id.imageCounter) as AppCompatImageView
                            )
                        // Stored the same way as a gallery pick, so validation does not care which
                        // source supplied the photo.
                        zone1PhotoPath = currentPhotoPath
                    } else {
                        if (selectedViewId == requireView().findViewById<View>(R.id.counter_photo_layout)
                                .findViewById<View>(R.id.photoZoneTwo).id
                        ) {
                            Glide
                                .with(requireActivity())
                                .load(currentPhotoPath)
                                .centerCrop()
                                .into(
                                    requireView().findViewById<View>(R.id.counter_photo_layout)
                                        .findViewById<View>(R.id.photoZoneTwo)
                                        .findViewById(R.id.imageCounter) as AppCompatImageView
                                )
                            zone2PhotoPath = currentPhotoPath
                        } else {
                            if (selectedViewId == requireView().findViewById<View>(R.id.counter_photo_layout)
                                    .findViewById<View>(R.id.photoZoneThree).id
                            ) {
                                Glide
                                    .with(requireActivity())
                                    .load(currentPhotoPath)
                                    .centerCrop()
                                    .into(
                                        requireView().findViewById<View>(R.id.counter_photo_layout)
                                            .findViewById<View>(R.id.photoZoneThree)
                                            .findViewById(R.id.imageCounter) as AppCompatImageView
                                    )
                                zone3PhotoPath = currentPhotoPath
                            }
                        }
                    }
                }
            }
        } else {
            requireContext().showDialog(R.string.attention_tittle, getString(R.string.crash_error_limit))
        }
    }

    /**
     * If no app can handle the capture intent, resolveActivity returns null and nothing happens.
     * createImageFile may return null, and then the camera is not started either.
     */
    private fun pickPhotoFromCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        takePictureIntent.resolveActivity(requireActivity().packageManager)?.also {
            val photoFile: File? = createImageFile()
            photoFile?.also {
                // The path is saved before the camera starts because the result intent does not
                // report where the image was written.
                currentPhotoPath = it.absolutePath
            }
            photoFile?.also {
                // The authority string must match the FileProvider declared in the manifest, or
                // getUriForFile throws; the content URI lets the camera app write into this app's
                // file.
                val photoUri: Uri = FileProvider.getUriForFile(
                    requireContext(),
                    "com.soldelia.MerezhiOnline.fileprovider",
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                // Request code 97 selects the camera branch in onActivityResult.
                startActivityForResult(takePictureIntent, 97)
            }
        }
    }

    /**
     * Picks one image from shared external images; request code 96 selects the gallery branch in
     * onActivityResult.
     */
    private fun pickPhotoFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(intent, 96)
    }

    /**
     * Position 0 in the picture dialog means the camera, and any other position means the gallery.
     * The dialog is dismissed after the picker starts.
     */
    override fun onImageClick(position: Int) {
        if (position == 0) {
            pickPhotoFromCamera()
        } else {
            pickPhotoFromGallery()
        }
        dialog?.dismiss()
    }

    /**
     * Shown once per view creation. Its action button only dismisses it early.
     */
    private fun callSnackbarPhotoCounters() {
        val snackbar = Snackbar.make(requireView().findViewById(R.id.sendCounterIndication),
            getString(R.string.counters_snackbar_text), Snackbar.LENGTH_LONG)
        snackbar.setAction(R.string.counters_snackbar_action_text) { snackbar.dismiss() }
        snackbar.setActionTextColor(resources.getColor(R.color.colorMainBlue)).show()
    }

    /**
     * Returning true consumes the long press, so the tile's click handler does not also open the
     * picture dialog. Confirming puts the placeholder image back into the tile and forgets that
     * zone's photo, so the zone needs a new one before sending.
     */
    override fun onLongClick(imagePhotoCounter: View?): Boolean {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setMessage(getString(R.string.confirm_delete))
            .setNegativeButton(getString(R.string.cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
            .setPositiveButton(
                getString(R.string.yes),
                object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        Glide
                            .with(requireActivity())
                            .load(R.drawable.add_photo_counter)
                            .into(imagePhotoCounter?.findViewById(com.soldelia.ewallet.R.id.imageCounter) as ImageView)
                        // The tile's own id picks the zone; for any other view no path is cleared.
                        when (imagePhotoCounter?.id) {
                            R.id.photoZoneOne -> zone1PhotoPath = null
                            R.id.photoZoneTwo -> zone2PhotoPath = null
                            R.id.photoZoneThree -> zone3PhotoPath = null
                        }
                    }
                })
            .create()
            .show()
        return true
    }

    /**
     * Rotation 0 means closed. Opening turns the arrow to 180, makes the block visible and fades
     * it in; closing reverses this. A tap during the 200 ms animation reads an in-between angle
     * such as 90, which is not 0, so it closes the block. The Boolean result tells whether the
     * block was opened.
     */
    private fun rotateArrow(view: View): Boolean {
        return if (view.rotation == 0f) {
            view.animate().setDuration(200).rotation(180f)
            requireView().findViewById<View>(R.id.counter_photo_layout).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.counter_photo_layout).animate().setDuration(200)
                .alpha(1f)
            // Posted so the scroll runs after the newly visible block has been laid out; scrolling
            // at once would stop short of it.
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView3).post {
                requireView().findViewById<NestedScrollView>(R.id.nestedScrollView3)
                    .fullScroll(View.FOCUS_DOWN)
            }
            true
        } else {
            view.animate().setDuration(200).rotation(0f)
            requireView().findViewById<View>(R.id.counter_photo_layout).animate().setDuration(200)
                .alpha(0f)
            // hide the photo block once the fade-out is over
            viewLifecycleOwner.lifecycleScope.launch {
                delay(200)
                requireView().findViewById<View>(R.id.counter_photo_layout).visibility = View.GONE
            }
            false
        }
    }

    /**
     * Returns true when sending must be blocked. Every zone active for counterType needs a
     * non-blank reading, a photo path, and a reading no lower than the previous one. The
     * non-short-circuit or evaluates every condition. For example, a previous 12345 with a current
     * 12340 blocks, while 12345 passes with zero consumption. Readings are compared as Ints here,
     * unlike the Long arithmetic in subscribeToZone.
     */
    private fun isParamsIncorrect(): Boolean {
        when (counterType) {
            1 -> {
                if (requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.amount).text!!.isBlank() or zone1PhotoPath.isNullOrEmpty()
                ) {
                    return true
                } else {
                    return requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                        .toIntOrZero()!! < requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.prevAmount).text.toString()
                        .toIntOrZero()!!
                }

            }
            // Two-zone meters check zoneOne and zoneThree and their photos; zoneTwo is hidden and
            // ignored.
            2 -> {
                if (requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.amount).text!!.isBlank() or
                    requireView().findViewById<View>(R.id.zoneThree)
                        .findViewById<AppCompatEditText>(R.id.amount).text!!.isBlank() or
                    zone1PhotoPath.isNullOrEmpty() or zone3PhotoPath.isNullOrEmpty()
                ) {
                    return true
                } else {
                    return (requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                        .toIntOrZero()!! <
                            requireView().findViewById<View>(R.id.zoneOne)
                                .findViewById<AppCompatEditText>(R.id.prevAmount).text.toString()
                                .toIntOrZero()!!) or
                            (requireView().findViewById<View>(R.id.zoneThree)
                                .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                                .toIntOrZero()!! <
                                    requireView().findViewById<View>(R.id.zoneThree)
                                        .findViewById<AppCompatEditText>(R.id.prevAmount).text.toString()
                                        .toIntOrZero()!!)
                }
            }
            // Three-zone meters require all three readings and all three photos.
            3 -> {
                if (requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.amount).text!!.isBlank() or
                    requireView().findViewById<View>(R.id.zoneTwo)
                        .findViewById<AppCompatEditText>(R.id.amount).text!!.isBlank() or
                    requireView().findViewById<View>(R.id.zoneThree)
                        .findViewById<AppCompatEditText>(R.id.amount).text!!.isBlank() or
                    zone1PhotoPath.isNullOrEmpty() or zone2PhotoPath.isNullOrEmpty() or
                    zone3PhotoPath.isNullOrEmpty()
                ) {
                    return true
                } else {
                    return (requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                        .toIntOrZero()!! <
                            requireView().findViewById<View>(R.id.zoneOne)
                                .findViewById<AppCompatEditText>(R.id.prevAmount).text.toString()
                                .toIntOrZero()!!) or
                            (requireView().findViewById<View>(R.id.zoneTwo)
                                .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                                .toIntOrZero()!! < requireView().findViewById<View>(R.id.zoneTwo)
                                .findViewById<AppCompatEditText>(R.id.prevAmount).text.toString()
                                .toIntOrZero()!!) or
                            (requireView().findViewById<View>(R.id.zoneThree)
                                .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                                .toIntOrZero()!! < requireView().findViewById<View>(R.id.zoneThree)
                                .findViewById<AppCompatEditText>(R.id.prevAmount).text.toString()
                                .toIntOrZero()!!)
                }
            }
            else -> {
                // counterType is null until fillData handles a known type, so sending stays
                // blocked until the account has loaded.
                return true
            }
        }
    }


}
