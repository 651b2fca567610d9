/*
 * Shows and edits the user's profile: a remote fetch fills the name, surname, email and phone
 * fields, and the yellow button sends the edited fields back through the view model. The photo URI
 * lives in the view model as a string and is set from either the fetched profile's url_img or a
 * gallery pick; each change is redrawn as a circle-cropped image. Picking from the gallery first
 * asks for storage permission through TedRx2Permission, and a refusal shows an explanatory dialog.
 * Observers are registered in onCreate, while the layout is inflated and wired later in
 * onViewCreated.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.toBitmap
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.tedpark.tedpermission.rx2.TedRx2Permission
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.extension.showDialog
import com.soldelia.MerezhiOnline.network.model.requests.UserData
import com.soldelia.MerezhiOnline.utils.getRealPathFromURI
import com.soldelia.MerezhiOnline.viewmodels.ProfileViewModel

import kotlinx.android.synthetic.main.profile_fragment.view.*
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getViewModel

import timber.log.Timber

import java.io.File

class ProfileFragment : BaseFragment(), View.OnClickListener {

    lateinit var file: File
    /**
     * Lazy, so the view model is first obtained when initViewModel runs in onCreate.
     */
    private val viewModel: ProfileViewModel by lazy {
        getViewModel<ProfileViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment itself as lifecycle owner, not its view lifecycle.
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.profile_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        initBackArrow()
        setDefaultProfileImage()
        // view!! holds because initView is only called from onViewCreated.
        view!!.toolbarTittle.text = getString(R.string.profile_toolbar_tittle)
        view!!.yellowButton.text = getString(R.string.info_address_send_info)
        view!!.yellowButton.setOnClickListener { sendProfileData() }
        Glide.with(requireContext())
            .load(
                requireContext().getDrawable(R.drawable.profile_camera)!!.toBitmap()
            )
            .into(view!!.imageCamera)
        view!!.imageProfile.setOnClickListener(this)

        // The fetched profile arrives through the getProfileData observer registered in onCreate.
        viewModel.getProfileRemote()
        // Draws whatever photo URI the view model already holds; an empty one is skipped.
        setProfileImage()
    }

    private fun sendProfileData() {
        // Runs in lifecycleScope, so it is cancelled when the fragment's lifecycle is destroyed.
        lifecycleScope.launch {
            // The stored URI string is parsed back into a Uri and resolved to a file path for
            // upload; the phone number travels separately from UserData.
            val uri = viewModel.getUserPhotoUri().toUri()
            val realPath = getRealPathFromURI(uri, requireContext())
            val userData = UserData(
                view!!.name.text.toString(),
                view!!.surName.text.toString(),
                view!!.mail.text.toString()
            )
            viewModel.sendProfileData(
                userData,
                view!!.phone.text.toString(),
                realPath
            )
        }
    }

    private fun initViewModel() {
        observeErrorMessage(viewModel)
        observeLoadingProgressBar(viewModel)
        viewModel.setProfileData.observe(this) {
            // True and false are tested explicitly, so a null value shows no toast.
            if (it == true) {
                showToast(requireActivity().resources.getString(R.string.send_info_success))
            } else if (it == false) {
                showToast(requireActivity().resources.getString(R.string.send_info_fail))
            }
        }

        viewModel.getProfileData.observe(this) {
            // Each text field is overwritten only when the response has a value for it; the phone
            // always comes from viewModel.phone rather than the response.
            it?.let {
                it.name?.let { name -> view!!.name.setText(name) }
                it.surname?.let { surname -> view!!.surName.setText(surname) }
                it.email?.let { email -> view!!.mail.setText(email) }
                view!!.phone.setText(viewModel.phone)
                // A missing url_img passes null to setUserPhotoUri.
                viewModel.setUserPhotoUri(it.url_img?.toUri())
                setProfileImage()
                setDefaultProfileImage()
            }
        }
    }

    private fun setProfileImage() {
        // With an empty URI Glide is not called, so the image view keeps its current picture.
        if (viewModel.getUserPhotoUri().isNotEmpty())
            Glide.with(requireContext()).load(viewModel.getUserPhotoUri())
                    .apply(RequestOptions.circleCropTransform())
                .into(view!!.imageProfile)
    }

    override fun onClick(v: View?) {
        // The subscription is handed to setSubscription; errors from the permission request are
        // only logged.
        setSubscription(
            TedRx2Permission.with(requireContext())
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request()
                .subscribe({ tedPermissionResult ->
                    if (tedPermissionResult.isGranted) {
                        pickPhotoFromGallery()
                    } else {
                        this.context?.let {
                            val message = getString(
                                R.string.gallery_access
                            )
                            it.showDialog(R.string.attention_tittle, message)
                        }
                    }
                }, { throwable ->
                    Timber.i(throwable)
                })
        )
    }

    private fun pickPhotoFromGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Request code 96 is not checked on return.
        startActivityForResult(intent, 96)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves the photo as it was; any OK result is taken as the chosen image,
        // and data?.data is null when no intent came back.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.setUserPhotoUri(data?.data)
            setProfileImage()
            setDefaultProfileImage()
        }
    }

}
