/*
 * Shows one certificate category as a paged list and turns a tapped item into an image for that
 * certificate. The view model's page flow for the category id in the arguments is collected into
 * the adapter, and the adapter's load-state listener switches between the loading view and the
 * list. A tap stores the item's id and name. A bottom sheet then leads to the photo picker, the
 * gallery or, after a permission grant, the ID camera. A successful result is routed on with the
 * stored id and name.
 */
package com.talralor.snappass.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import com.renvozo.idcamera.ui.IdCameraActivity
import com.talralor.snappass.R
import com.talralor.snappass.base.BaseFragment
import com.talralor.snappass.databinding.FragmentCertificateClassifyBinding
import com.talralor.snappass.model.SelectedInfo
import com.talralor.snappass.ui.dialog.DialogManageUtils
import com.talralor.snappass.ui.main.MainActivity
import com.talralor.snappass.widget.AppLoadingView
import common.sdk.logging.core.StatsLogger
import shared.app.core.stat.event.EventTracker as SnapPassEventBus
import common.app.base.listener.ItemClickListener
import shared.app.core.callback.OptionCallback
import common.library.app.permission.PermissionRequester
import shared.app.core.router.ImageRouter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CertificateClassifyFragment : BaseFragment<FragmentCertificateClassifyBinding>() {

    companion object FACTORY {
        /**
         * Packs the category id and tab position into the arguments. initData reads "id" and
         * onResume reads "position", so these keys must match.
         */
        fun newInstance(id: Int, position: Int): CertificateClassifyFragment {
            val fragment = CertificateClassifyFragment()
            val args = Bundle()
            args.putInt("id", id)
            args.putInt("position", position)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Id and name of the last tapped item, kept for the picker, gallery and camera callbacks that
     * run later. The id stays -1 until an item is tapped.
     */
    private var selectedId = -1
    private var title = ""
    private var categoryId = 0
    /**
     * Makes the onResume check run only on the first resume of this instance.
     */
    private var firstResume = true

    lateinit var adapter: CertificateClassifyAdapter
    private lateinit var viewModel: CertificateClassifyViewModel
    private lateinit var pickImageLauncher: ActivityResultLauncher<Intent>
    private lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionManager: PermissionRequester
    private lateinit var pickVisualMediaLaunch: ActivityResultLauncher<PickVisualMediaRequest>
    /**
     * Handle to the collection started in initData, so a repeated call or onDestroy can cancel it.
     */
    private var loadJob: Job? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_certificate_classify
    }

    /**
     * Reads viewModel and adapter, which are lateinit and assigned in initView, so initView must
     * have run first or this throws.
     */
    override fun initData() {
        arguments?.let {
            categoryId = it.getInt("id")
        }

        // 取消之前的加载任务
        loadJob?.cancel()

        // 启动新的加载任务
        loadJob = lifecycleScope.launch {
            // 使用 collectLatest 确保只收集最新的数据
            viewModel.loadPagedData(categoryId).collectLatest { data ->
                StatsLogger.log("BoocamSchem测试","5")
                (parentFragment as HomeFragment).finishRefresh()
                // The parent's pull-to-refresh is finished for each new PagingData before it is
                // submitted. This fragment must be hosted by a HomeFragment, or the cast throws.
                adapter.submitData(data)
            }
        }
    }

    override fun initView() {
        // 加载视图初始状态
        mBinding.loadingView.setState(1)

        // Retry asks the Paging adapter to repeat the failed load.
        mBinding.loadingView.setLoadingHandler(object : AppLoadingView.LoadingHandler {
            override fun onRetry() {
                adapter.retry()
            }
        })

        // Scoped to this fragment and created before the adapter, so it is ready when initData
        // asks it for the page flow.
        viewModel = ViewModelProvider(this).get(CertificateClassifyViewModel::class.java)
        adapter = CertificateClassifyAdapter(object : ItemClickListener<SelectedInfo> {
            override fun onItemClick(position: Int, data: SelectedInfo) {
                // Stored before the sheet opens because the result callbacks registered in
                // onAttach read them afterwards.
                selectedId = data.id
                title = data.name
                SnapPassEventBus.onCertificateClick(selectedId)
                DialogManageUtils.showBottomSheetDialog(
                    context,
                    object : OptionCallback {
                        override fun onResult(type: Int, map: HashMap<String, Any>?) {
                            // Type 0 leads to image picking and type 1 to the camera. Any other
                            // type does nothing.
                            if (type == 0) {
                                SnapPassEventBus.trackEvent(
                                    "snappassapp_page_detail_photo_type_click",
                                    mapOf("btn_type" to "0", "page_path" to "2")
                                )
                                // The system photo picker needs no storage permission. Without it,
                                // the code falls back to ACTION_PICK, which is launched only from
                                // the grant callback for request code 1.
                                if (ActivityResultContracts.PickVisualMedia.isPhotoPickerAvailable()) {
                                    pickVisualMediaLaunch.launch(
                                        PickVisualMediaRequest.Builder().setMediaType(
                                                ActivityResultContracts.PickVisualMedia.ImageOnly)
                                            .build()
                                    )
                                } else {
                                    // From Android 13 (TIRAMISU), image reads need
                                    // READ_MEDIA_IMAGES. Older versions use READ_EXTERNAL_STORAGE.
                                    val permissions =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                                        } else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
                                    permissionManager.request(1, *permissions)
                                }
                            } else if (type == 1) {
                                SnapPassEventBus.trackEvent(
                                    "snappassapp_page_detail_photo_type_click",
                                    mapOf("btn_type" to "1", "page_path" to "2")
                                )
                                // From Android 10 (Q), only CAMERA is requested. Below that,
                                // storage read and write are requested too. The grant callback for
                                // code 2 opens the camera.
                                val permissions =
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        arrayOf(Manifest.permission.CAMERA)
                                    } else arrayOf(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                permissionManager.request(2, *permissions)
                            }
                        }
                    }
                )
            }
        })
        // The footer shows the load state of appended pages, while the listener below handles the
        // full-list states.
        mBinding.recyclerView.adapter = adapter.withLoadStateFooter(PagingLoadStateAdapter())

        // 监听加载状态
        adapter.addLoadStateListener { loadStates ->
            // 无数据状态
            if (loadStates.refresh is LoadState.NotLoading && adapter.itemCount == 0 && isDataLoaded) {
                // The empty state is shown only when isDataLoaded is already true, which the last
                // branch sets after a non-empty list. A first empty result with isDataLoaded false
                // leaves the loading view as it was.
                mBinding.loadingView.visibility = View.VISIBLE
                mBinding.loadingView.setState(2)
                mBinding.recyclerView.visibility = View.GONE
            }
            // 显示加载视图
            if (loadStates.refresh is LoadState.Loading && adapter.itemCount == 0 && isDataLoaded == false) {
                // The spinner appears only before anything has loaded, so refreshing an already
                // filled list keeps the old items visible.
                mBinding.loadingView.visibility = View.VISIBLE
                mBinding.loadingView.setState(0)
            }
            // 网络错误
            if (loadStates.source.refresh is LoadState.Error && adapter.itemCount == 0) {
                // The error state ignores isDataLoaded but needs an empty list. Its retry goes
                // through the handler set above.
                mBinding.loadingView.visibility = View.VISIBLE
                mBinding.loadingView.setState(3)
            }
            // 显示列表
            if (loadStates.source.refresh is LoadState.NotLoading && adapter.itemCount > 0) {
                // For example, a first page of 20 items with source refresh NotLoading sets
                // isDataLoaded and swaps the loading view for the list. A later empty refresh then
                // takes the state 2 branch.
                isDataLoaded = true
                mBinding.recyclerView.visibility = View.VISIBLE
                mBinding.loadingView.visibility = View.GONE
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Result launchers must be registered before the fragment is created, so they are set up
        // in onAttach rather than on a tap.
        pickImageLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onPickImageResult(it)
            }

        cameraLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onCameraResult(it)
            }

        // The first lambda receives the request code once permission is granted. The denial lambda
        // is empty, so a refusal leads nowhere.
        permissionManager = PermissionRequester(this, { type ->
            if (type == 1) {
                pickImageLauncher.launch(
                    Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                )
            } else if (type == 2) {
                // Opens the ID camera with the stored title. Its result arrives in onCameraResult.
                val intent = Intent(context, IdCameraActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("source", "")
                intent.putExtra("mode", 0)
                intent.putExtra("type", "1")
                cameraLauncher.launch(intent)
            }
        }, { _, _ ->
        })

        pickVisualMediaLaunch =
            registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
                onPhotoPickerResult(it)
            }
    }

    private fun onPickImageResult(result: ActivityResult) {
        val resultCode = result.resultCode
        val data = result.data
        // Needs both RESULT_OK and a returned intent. A cancelled pick or a null URI leads to no
        // navigation.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val selectedImageUri = data.data
            if (selectedImageUri != null) {
                ImageRouter.route(requireContext(), selectedId, selectedImageUri.toString(), title, "", "")
            }
        }
    }

    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The camera result carries no URI, so the string "camera" is passed where the other
            // results pass a URI string.
            ImageRouter.route(requireContext(), selectedId, "camera", title, "", "")
        }
    }

    private fun onPhotoPickerResult(uri: Uri?) {
        // A null URI means the picker was dismissed without a choice.
        if (uri != null) {
            ImageRouter.route(requireContext(), selectedId, uri.toString(), title, "", "")
        }
    }

    override fun onDestroy() {
        // Stops the paging collection started in initData.
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // firstResume is cleared before the arguments check, so missing arguments also end the
        // check for good.
        if (firstResume) {
            firstResume = false
            val args = arguments ?: return
            val i = args.getInt("position")
            // Only the tab at position 0 notifies MainActivity. The host must be a MainActivity,
            // or the cast throws.
            if (i == 0) {
                (activity as MainActivity).onFirstPageResumed()
            }
        }
    }
}
