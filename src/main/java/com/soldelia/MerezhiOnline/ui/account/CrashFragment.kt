/*
 * A form screen that collects an account's address, a report type and up to ten photos, then sends
 * them as one multipart request through CrashViewModel. Account choices come from the view model,
 * and picking one fills the address fields. The add-photo button asks for camera and storage
 * permissions, then opens PictureDialogFragment, which calls back into onImageClick to start
 * either the camera or the gallery. onActivityResult then adds the photo to groupAdapter.
 * Confirming the send button builds the multipart body from groupAdapter, adds the form fields,
 * and posts it as a violation when the "typeFragment" argument is 1, otherwise as an incident.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.button.MaterialButton
import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.extension.showDialog
import com.soldelia.MerezhiOnline.interfaces.ClickableImage
import com.soldelia.MerezhiOnline.interfaces.Removable
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.ui.account.model.PhotoItem
import com.soldelia.MerezhiOnline.utils.createImageFile
import com.soldelia.MerezhiOnline.utils.getRealPathFromURI
import com.soldelia.MerezhiOnline.utils.Sodium
import com.soldelia.MerezhiOnline.viewmodels.CrashViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import java.io.File

import kotlinx.android.synthetic.main.crash_fragment.view.*
import kotlinx.coroutines.launch

import okhttp3.MultipartBody

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * The fragment itself is passed as the callback to PhotoItem and PictureDialogFragment, through
 * the Removable and ClickableImage interfaces.
 */
class CrashFragment : BaseFragment(), View.OnClickListener, Removable, ClickableImage {

    private val viewModel: CrashViewModel by viewModel()
    /**
     * Holds one group per chosen photo. Its groupCount is the photo count checked against the
     * limit of ten, and the whole adapter is handed to viewModel.getBuilder to build the request
     * body.
     */
    private val groupAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Kept so that onActivityResult can dismiss the picture-source dialog when the photo limit is
     * reached.
     */
    private var dialog: DialogFragment? = null
    /**
     * Set in dispatchTakePictureIntent just before the camera starts and read in
     * setPhotoFromCamera, because the camera writes to this file instead of returning the image in
     * the result intent.
     */
    private lateinit var currentPhotoPath: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered in onCreate with the fragment as lifecycle owner, so they are
        // attached once per fragment instance rather than once per created view.
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.crash_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        initView()
    }

    private fun initViewModel() {
        observeErrorMessage(viewModel)
        observeLoadingProgressBar(viewModel)
        // True shows the success toast and false shows the failure toast. A null value shows
        // nothing.
        viewModel.serverResponse.observe(this, {
            it?.let {
                if (it) {
                    showToast(requireActivity().resources.getString(R.string.send_info_success))
                } else if (!it) {
                    showToast(requireActivity().resources.getString(R.string.send_info_fail))
                }
            }
        })
    }

    private fun initView() {

        // The account strings from the view model fill the spinner, and the selected account
        // drives both the address autofill and the "account" and "sign" form fields.
        val addressAccountAdapter: ArrayAdapter<String> = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            viewModel.getAddressAccounts()
        )
        requireView().accountNumber?.adapter = addressAccountAdapter

        requireView().accountNumber?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A Spinner also reports its initial selection, so the first account's address is
                // filled in as soon as the adapter is set. The looked-up Addresses overwrites
                // whatever the user typed into the four address fields.
                parent?.getItemAtPosition(position).toString().let { account ->
                    Timber.i("onItemSelected")

                    getUserData(account)!!.let { fillUserData(it) }
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        requireView().addPhoto.setOnClickListener(this)

        // sendCrashRequest is an included layout, so its inner button is found by the yellowButton
        // id.
        requireView().sendCrashRequest.findViewById<MaterialButton>(R.id.yellowButton).setOnClickListener {
            showConfirmDialog()
        }

        // A missing bundle gives null and a missing key gives 0, and both take the incident path.
        // Only 1 fills crashType with the violation_type array.
        val typeFragment = arguments?.getInt("typeFragment", 0)

        if (typeFragment == 1){
            val adapter = ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item, resources.getStringArray(R.array.violation_type)
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().crashType.adapter = adapter
        }

    }

    override fun onClick(v: View?) {
        // The permissions are requested again on every click. The subscription goes to
        // setSubscription, and errors are only logged.
        setSubscription(TedRx2Permission.with(requireContext())
            .setPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request()
            .subscribe({ tedPermissionResult ->
                if (tedPermissionResult.isGranted) {

                    dialog = PictureDialogFragment(this)
                    dialog?.show(requireActivity().supportFragmentManager, "dialog")

                } else {
                    context?.let { context ->
                        context.showDialog(
                            R.string.attention_tittle,
                            getString(R.string.camera_access)
                        )
                    }
                }
            },
                { Timber.i(it) }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Timber.i("onActivityResult")
        // The count is checked before adding. With 9 photos the next result is accepted, making
        // 10. The result after that is dropped, and the dialog is closed with a limit alert.
        if (groupAdapter.groupCount < 10) {
            when (requestCode) {
                // gallery request
                96 -> {
                    setPhotoFromGallery(data)
                }
                // camera request; a cancelled camera wrote no picture
                97 -> {
                    if (resultCode == Activity.RESULT_OK) setPhotoFromCamera()
                }
            }
        } else {
            this.dialog?.dismiss()
            requireContext().showDialog(
                R.string.attention_tittle,
                getString(R.string.crash_error_limit)
            )

        }


    }

    private fun setPhotoFromGallery(data: Intent?) {
        try {
            // A cancelled pick (null data) or a URI with no resolvable path throws here. The catch
            // shows a toast and adds nothing.
            val contentURI: Uri = data?.data!!

            val path = getRealPathFromURI(contentURI, requireContext())!!
            groupAdapter.add(
                PhotoItem(
                    path,
                    this
                )
            )
        } catch (e: Exception) {
            Toast.makeText(requireContext(), getString(R.string.failed_download_foto), Toast.LENGTH_SHORT).show()
        }

    }

    private fun setPhotoFromCamera() {

        groupAdapter.add(
            PhotoItem(
                Uri.parse(currentPhotoPath),
                this
            )
        )


    }


    private fun initRecyclerView() {
        requireView().crashRecycler.apply {
            // Photos are shown in two vertical staggered columns.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = groupAdapter
        }
    }

    private fun dispatchTakePictureIntent() {
        // If no camera app can handle the intent, or createImageFile returns null, the method does
        // nothing and shows no message.
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
            // Ensure that there's a camera activity to handle the intent
            takePictureIntent.resolveActivity(requireActivity().packageManager)
                ?.also {
                    // Create the File where the photo should go
                    val photoFile: File? = createImageFile()
                    // Continue only if the File was successfully created
                    photoFile?.also {
                        currentPhotoPath = it.absolutePath
                        // The authority must match the FileProvider declared for the app. The
                        // content URI lets the camera app write the full-size image into the file.
                        val photoURI: Uri = FileProvider.getUriForFile(
                            requireContext(),
                            "com.soldelia.MerezhiOnline.fileprovider",
                            it
                        )

                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        startActivityForResult(takePictureIntent, 97)
                    }
                }
        }
    }

    private fun pickPhotoFromGallery() {
        val galleryIntent =
            Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        startActivityForResult(galleryIntent, 96)
    }

    override fun removeItem(position: Int) {
        // Removing a group frees one slot under the ten-photo limit checked in onActivityResult.
        groupAdapter.removeGroupAtAdapterPosition(position)
    }

    override fun onImageClick(position: Int) {
        // Position 0 starts the camera. Every other position opens the gallery.
        when (position) {
            0 -> {
                dispatchTakePictureIntent()
            }
            else -> {
                pickPhotoFromGallery()
            }

        }
    }


    private fun sendMessageRequest(body: MultipartBody.Builder) {
        // type_violation is sent as the spinner's index, not its text. If no account is selected,
        // selectedItem is null and toString() yields the string "null" for both sign and account.
        val builder = body.addFormDataPart("token", "YOUR_SECURITY_TOKEN")
            .addFormDataPart(
                "sign",
                Sodium.getMerezhiSign(
                    viewModel.getAuthToken(),
                    requireView().accountNumber?.selectedItem.toString()
                )
            )
            .addFormDataPart(
                "account",
                requireView().accountNumber?.selectedItem.toString()
            )
            .addFormDataPart("city", requireView().crashCity?.text.toString())
            .addFormDataPart("street", requireView().crashStreet?.text.toString())
            .addFormDataPart("home_num", requireView().crashBuilding.text.toString())
            .addFormDataPart("flat", requireView().crashFlat?.text.toString())
            .addFormDataPart("type_violation", requireView().crashType.selectedItemPosition.toString())
            .addFormDataPart("phone", viewModel.getPhone()!!)

        // The argument is read again here to choose the endpoint, so a value of 1 pairs the
        // violation spinner with sendViolation.
        val typeFragment = arguments?.getInt("typeFragment", 0)

        if (typeFragment == 1) {
            viewModel.sendViolation(builder.build())
        } else {
            viewModel.sendIncident(builder.build())
        }


    }

    /**
     * Called from the confirm dialog inside lifecycleScope, so it runs only after the user presses
     * Yes.
     */
    suspend fun getBodyArrayCoroutines() {
        viewModel.getBuilder(groupAdapter).let { sendMessageRequest(it) }
    }

    private fun getUserData(account: String): Addresses? {
        return viewModel.getUserData(account)
    }

    private fun fillUserData(account: Addresses) {
        requireView().crashCity.setText(account.city)
        requireView().crashStreet.setText(account.street)
        requireView().crashBuilding.setText(account.building)
        requireView().crashFlat.setText(account.flat)
    }

    private fun showConfirmDialog() {
        // Cancel only closes the dialog. Yes launches the send in a coroutine tied to the
        // fragment's lifecycle.
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
            .setTitle(R.string.error_title)
            .setTitle(getString(R.string.are_you_sure))
            .setMessage(getString(R.string.confirm_send))
            .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                lifecycleScope.launch {
                    getBodyArrayCoroutines()
                }
            }
            .create()
            .show()
    }

}
