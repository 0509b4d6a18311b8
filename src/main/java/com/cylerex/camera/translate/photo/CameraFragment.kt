/*
 * Runs a camera-to-translation screen as a state machine held in currentStatus. The user takes a
 * photo, or picks or shares an image, and adjusts a crop. The cropped region is then recognized
 * and translated, and the result is composed back over the image in the crop view. Camera
 * callbacks, Glide load listeners and Rx handlers move the screen between camera, crop,
 * translating and result states through the enter...State methods, which set button state,
 * visibility and clickability. Source and target codes live in two LiveData values that are seeded
 * from shared preferences, changed by the picker or swap icon, and saved back through
 * Analytics.savePreference.
 */
package com.cylerex.camera.translate.photo

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Checkable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.LocaleListCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.R
import binder.LifecycleBinder
import camerasource.CameraSource
import camerasource.CameraSourceImpl
import camerasource.LanguageOption
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.ml.common.FirebaseMLException
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.cylerex.base.view.WheelView
import com.cylerex.camera.cameraview.CameraView
import com.cylerex.camera.edmodo.cropper.CropImageView
import com.cylerex.camera.translate.view.CaptureButton
import com.cylerex.translation.activity.CameraActivity
import crop.CropEdge
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rotation.RotationInfo
import translator.ImageTranslator
import util.Analytics
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Must be hosted by CameraActivity, which onAttach enforces. It is the click listener for all of
 * its controls and the camera source callback for flash status, captured pictures and capture
 * failures.
 */
@Keep
class CameraFragment : Fragment(), View.OnClickListener, CameraSource.Callback {

    /**
     * Rotation info of the last camera capture. It is null after an image comes from the gallery
     * or a share, so translation then uses zero quarter turns and the result state does not hide
     * the language bar.
     */
    private var mMetadata: RotationInfo? = null
    /**
     * Holds one of the STATE_ constants below; the control button, back handling and analytics
     * read it to decide what a tap means.
     */
    private var currentStatus = STATE_CAMERA
    private lateinit var mControlView: CaptureButton
    private var flashLight: CheckBox? = null
    private lateinit var cameraBroadcastReceiver: CameraBroadcastReceiver
    private lateinit var mCameraSource: CameraSource
    private lateinit var mSelectImage: ImageView
    private var mCropImageView: CropImageView? = null
    private var imgTranslate: ImageTranslator? = null
    private var tvSourceLanguage: TextView? = null
    private var tvTargetLanguage: TextView? = null
    /**
     * Time in milliseconds of the previous tap; onClick uses it to drop any tap that comes within
     * 500 ms of the one before.
     */
    private var singleClickTime: Long = 0
    /**
     * Current source language code; it starts as "en" until readLanguage loads the saved choice.
     */
    private val sourceLiveData = MutableLiveData("en")
    private val targetLiveData = MutableLiveData("en")
    /**
     * Comma-separated code lists, built lazily from the two objects below. The picker pairs each
     * code with the locale at the same index of a list parsed from the same string, so the pairing
     * relies on both coming from one string.
     */
    private val sourceSupportLanguages by lazy(DefaultSourceLanguages)
    private val targetSupportLanguages by lazy(DefaultTargetLanguages)
    /**
     * Subscription of the running recognition and translation. It is disposed when the screen
     * returns to the camera state or the view is destroyed, and each new translation replaces it.
     */
    private var translateDisposable: Disposable? = null
    /**
     * When true, any move into the camera state finishes the host activity instead, including the
     * first one made in onViewCreated.
     */
    var screenShotMode = false

    /**
     * Supplies the source list to lazy, which accepts any () -> String as its initializer.
     */
    private object DefaultSourceLanguages : () -> String {
        override fun invoke(): String =
            "ca,da,nl,en,fi,fr,de,hu,it,la,no,pl,pt,ro,es,sv,tr,sw"
    }

    private object DefaultTargetLanguages : () -> String {
        override fun invoke(): String =
            "en,hi,de,lo,ps,pt,lt,hr,lv,hu,hy,uk,yo,mg,ur,ig,mk,haw,ml,mn,af,mr,uz,id,ms,el,mt,eo,is,it,am,my,es,zh,he,et,eu,ar,vi,nb,ja,ne,az,fa,zu,ro,nl,be,fi,ru,bg,bn,fr,bs,fy,ka,si,sk,sl,ga,sn,so,gd,ca,sq,sr,kk,km,kn,sv,ko,sw,gl,ta,gu,ky,cs,xh,pa,te,tg,th,cy,lb,ha,pl,da,tr"
    }

    /**
     * The request codes tell apart the three activity results handled in onActivityResult; the
     * state values are only compared for equality, never ordered.
     */
    companion object {
        const val REQUEST_CODE_SELECT_IMAGE = 1000
        const val REQUEST_CODE_SELECT_SOURCE_LANGUAGE = 1100
        const val REQUEST_CODE_SELECT_TARGET_LANGUAGE = 1200
        private const val PREFER_KEY_TARGET_LANG = "key_target_lang"

        /**
         * Flow: CAMERA goes to CROP_FROM_CAMERA after a capture, or to CROP_FROM_GALLERY after a
         * pick or share. A crop confirmed with the control button leads to the matching RESULT
         * state, and back or the control button in a result state returns to CAMERA.
         */
        const val STATE_CAMERA = 100 //初始相机状态

        const val STATE_CROP_FROM_CAMERA = 200 //拍照后裁剪状态

        const val STATE_SELECT_IMAGE = 300 //选择图片状态

        const val STATE_RESULT_FROM_CAMERA = 400 //拍照后的结果状态

        const val STATE_RESULT_FROM_GALLERY = 401 //从图库选择图片后的结果状态

        const val STATE_CROP_FROM_GALLERY = 500 //从图库选择图片裁剪状态
    }

    /**
     * The host is checked before any view work, so a wrong host fails with IllegalStateException
     * at attach time.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        checkSourceLegal(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_camera, container, false)
    }

    /**
     * check throws IllegalStateException with this message whenever the context is not a
     * CameraActivity.
     */
    private fun checkSourceLegal(context: Context) = check(context is CameraActivity) {
        "must call TranslationController.startCameraCollection to start CameraFragment"
    }

    /**
     * Order matters. The camera source must exist before the preview binds to it. Views and the
     * receiver must be set before enterCameraState and registerBroadcast read those lateinit
     * fields. A shared image from handleIntent then replaces the camera state, and the camera
     * starts last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCameraSource = CameraSourceImpl()
        initPreviewView(view)
        initView(view)
        cameraBroadcastReceiver = CameraBroadcastReceiver(this)
        registerBroadcast()
        enterCameraState()
        readLanguage(view)
        handleIntent()
        mCameraSource.start(this)
    }

    /**
     * A gallery result moves into the gallery crop flow; a result without data is ignored. The two
     * language request codes only save the tag to preferences and leave the LiveData values, and
     * so the labels, unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {
                val uri = data?.data ?: return
                currentStatus = STATE_CROP_FROM_GALLERY
                setImageFromUri(uri)
            }
            REQUEST_CODE_SELECT_SOURCE_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag") ?: return
                Analytics.savePreference(context ?: return, "key_source_lang", languageTag)
            }
            REQUEST_CODE_SELECT_TARGET_LANGUAGE -> {
                val languageTag = data?.getStringExtra("languageTag") ?: return
                Analytics.savePreference(context ?: return, PREFER_KEY_TARGET_LANG, languageTag)
            }
        }
    }

    /**
     * Loads an image shared to the host through ACTION_SEND, using its EXTRA_STREAM uri, into the
     * crop view. Other intents leave the camera state as it is.
     */
    private fun handleIntent() {
        val intent = requireActivity().intent
        if (intent != null && Intent.ACTION_SEND == intent.action) {
            val imageInternalUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (imageInternalUri != null) {
                setImageFromUri(imageInternalUri)
            }
        }
    }

    /**
     * The source defaults to English when nothing is saved. The target defaults to the device
     * locale's full tag only when LocaleListCompat finds that exact locale in the source list;
     * otherwise it is "en".
     */
    private fun readLanguage(view: View) {
        val sharedPreferences = view.context.getSharedPreferences("prefer_camera", Context.MODE_PRIVATE)

        val supportLanguages = supportSourceLanguages()
        val locale = if (supportLanguages.indexOf(Locale.getDefault()) == -1) "en"
        else Locale.getDefault().toLanguageTag()

        val language = sharedPreferences.getString("key_source_lang", Locale.ENGLISH.language) ?: "en"
        val target = sharedPreferences.getString(PREFER_KEY_TARGET_LANG, locale) ?: locale

        sourceLiveData.value = language
        targetLiveData.value = target
    }

    //选择相机态
    private fun enterCameraState() {
        // In screenshot mode the activity is finished and the reset below is skipped.
        if (screenShotMode) {
            activity?.finish()
            return
        }
        // Cancels any translation still running, so its handlers cannot push a result into the
        // view after the user has returned to the camera.
        translateDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                translateDisposable = null
            }
        }
        currentStatus = STATE_CAMERA
        mControlView.visibility = View.VISIBLE
        mControlView.setState(mControlView.cameraState)
        mControlView.animation?.cancel()
        mControlView.isClickable = true
        // The crop view is hidden after a 500 ms delay on the main thread rather than at once. The
        // coroutine belongs to the fragment's lifecycleScope and is cancelled with it.
        if (mCropImageView?.visibility != View.GONE) lifecycleScope.launch(Dispatchers.Main) {
            delay(500)
            mCropImageView?.visibility = View.GONE
        }
        mCropImageView?.isEnabled = true
        mCropImageView?.state = CropImageView.State.NORMAL
        flashLight?.visibility = View.VISIBLE
        mSelectImage.visibility = View.VISIBLE
        hideProgressBar()
        tvSourceLanguage?.isClickable = true
        tvTargetLanguage?.isClickable = true
        tvSourceLanguage?.setTextColor(ContextCompat.getColor(requireContext(), R.color.language_text))
        tvTargetLanguage?.setTextColor(ContextCompat.getColor(requireContext(), R.color.language_text))
        view?.findViewById<AppCompatImageView>(R.id.iv_exchange_language)?.alpha = 1f
        view?.findViewById<ConstraintLayout>(R.id.layout_language)?.visibility = View.VISIBLE
        // Re-applies the torch from the checkbox, because entering the crop state and onPause both
        // switch it off.
        mCameraSource.setFlash(flashLight?.isChecked == true, false)
    }

    //选择图片裁剪状态
    private fun enterCropState() {
        // Leaves currentStatus unchanged; callers set the CROP state before starting the image
        // load that ends here.
        mControlView.setState(mControlView.cropState)
        mCropImageView?.visibility = View.VISIBLE
        flashLight?.visibility = View.INVISIBLE
        mSelectImage.visibility = View.INVISIBLE
        mCameraSource.setFlash(false, false)
    }

    //结果状态
    private fun enterResultState() {
        tvSourceLanguage?.isClickable = true
        tvTargetLanguage?.isClickable = true
        mControlView.animation?.cancel()
        mControlView.setState(mControlView.resultState)
        mControlView.isClickable = true
        mControlView.visibility = View.VISIBLE
        // Only a gallery crop becomes RESULT_FROM_GALLERY; every other status becomes
        // RESULT_FROM_CAMERA. The success handler reads currentStatus only after this line has
        // run.
        currentStatus = if (currentStatus == STATE_CROP_FROM_GALLERY) STATE_RESULT_FROM_GALLERY else STATE_RESULT_FROM_CAMERA
        // Restores the full opacity (0xFF) of the language bar background that enterTranslateState
        // dims to 0x66.
        view?.findViewById<ConstraintLayout>(R.id.layout_language)?.background?.alpha = 0xFF
        view?.findViewById<ConstraintLayout>(R.id.layout_language)?.isClickable = true
        tvSourceLanguage?.setTextColor(ContextCompat.getColor(context ?: return, R.color.language_text))
        tvTargetLanguage?.setTextColor(ContextCompat.getColor(context ?: return, R.color.language_text))
        view?.findViewById<AppCompatImageView>(R.id.iv_exchange_language)?.alpha = 1f
        mCropImageView?.isEnabled = false
        mCropImageView?.state = CropImageView.State.RESULT
        // A rotated capture, meaning non-zero quarter turns, hides the language bar in the result
        // state.
        if (mMetadata != null && mMetadata!!.quarterTurns != 0) {
            view?.findViewById<ConstraintLayout>(R.id.layout_language)?.visibility = View.INVISIBLE
        }
    }

    //翻译态
    private fun enterTranslateState() {
        // Locks the language controls and the control button while a translation runs;
        // enterResultState or enterCameraState unlock them.
        tvSourceLanguage?.isClickable = false
        tvTargetLanguage?.isClickable = false
        mControlView.setState(mControlView.cameraState)
        mControlView.startAnimation(mControlView.shrinkAnimation)
        mControlView.isClickable = false
        view?.findViewById<ConstraintLayout>(R.id.layout_language)?.background?.alpha = 0x66
        view?.findViewById<ConstraintLayout>(R.id.layout_language)?.isClickable = false
        tvSourceLanguage?.setTextColor(ContextCompat.getColor(context ?: return, R.color.language_text_disabled))
        tvTargetLanguage?.setTextColor(ContextCompat.getColor(context ?: return, R.color.language_text_disabled))
        view?.findViewById<AppCompatImageView>(R.id.iv_exchange_language)?.alpha = 0.5f
        mCropImageView?.isEnabled = false
    }

    /**
     * Runs right after a gallery or shared image starts loading; enterCropState follows once Glide
     * delivers the image.
     */
    private fun enterSelectImageState() {
        hideProgressBar()
        tvSourceLanguage?.isClickable = true
        tvTargetLanguage?.isClickable = true
    }

    /**
     * Pairs with registerBroadcast. onDestroyView removes the receiver created in onViewCreated,
     * so a recreated view registers a fresh one.
     */
    private fun unregisterBroadcast() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.unregisterReceiver(cameraBroadcastReceiver)
    }

    /**
     * Listens only for "key_event_action" broadcasts sent through the app's local broadcast
     * manager.
     */
    private fun registerBroadcast() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.registerReceiver(
            cameraBroadcastReceiver, IntentFilter(
                "key_event_action"
            )
        )
    }

    /**
     * Switches the torch off whenever the fragment pauses; enterCameraState restores it from the
     * checkbox.
     */
    override fun onPause() {
        super.onPause()
        mCameraSource.setFlash(false, true)
    }

    /**
     * Disposes an unfinished translation so that nothing updates the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unregisterBroadcast()
        translateDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                translateDisposable = null
            }
        }
    }

    /**
     * Throws if the layout lacks camera_view. The fragment is also passed as the receiver of the
     * camera source callbacks.
     */
    private fun initPreviewView(view: View) {
        val mPreviewView = view.findViewById<CameraView>(R.id.camera_view)!!
        mCameraSource.bindPreview(requireContext(), mPreviewView, this)
    }

    /**
     * The language observers follow viewLifecycleOwner, so they stop with the view. Every target
     * change also refreshes whether the swap icon is enabled.
     */
    private fun initView(view: View) {
        mControlView = view.findViewById<CaptureButton>(R.id.btn_control)!!
        mControlView.setOnClickListener(this)
        mCropImageView = view.findViewById(R.id.crop_image_view)
        mSelectImage = view.findViewById<ImageView>(R.id.iv_select_image)!!
        mSelectImage.setOnClickListener(this)
        this.view?.findViewById<AppCompatImageView>(R.id.iv_exchange_language)?.setOnClickListener(this)
        view.findViewById<View>(R.id.layout_language)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.iv_back)!!.setOnClickListener(this)
        flashLight = view.findViewById(R.id.cb_flash_light)
        flashLight?.setOnClickListener(this)
        tvSourceLanguage = view.findViewById(R.id.tv_source_language)
        tvTargetLanguage = view.findViewById(R.id.tv_target_language)
        tvSourceLanguage?.setOnClickListener(this)
        tvTargetLanguage?.setOnClickListener(this)
        sourceLiveData.observe(viewLifecycleOwner) {
            tvSourceLanguage?.text = Locale.forLanguageTag(it).displayLanguage
        }
        targetLiveData.observe(viewLifecycleOwner) {
            tvTargetLanguage?.text = Locale.forLanguageTag(it).displayLanguage
            exchangeState()
        }
    }

    /**
     * The timestamp updates on every tap, even an ignored one. With taps at 0, 300 and 700 ms, the
     * second is dropped (a 300 ms gap) and so is the third (a 400 ms gap since the second).
     */
    override fun onClick(v: View) {
        val eventTime = System.currentTimeMillis()
        val interval = eventTime - singleClickTime
        singleClickTime = eventTime
        if (interval < 500) {
            return
        }
        val id = v.id
        if (id == R.id.btn_control) {
            // With no connected network, the control button only shows a short snackbar (duration
            // -1 is LENGTH_SHORT). This holds even in a result state, where the button would
            // otherwise return to the camera.
            val mConnectivityManager = v.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            val networkOn = mNetworkInfo != null && mNetworkInfo.isAvailable && mNetworkInfo.isConnected
            when {
                !networkOn -> {
                    Snackbar.make(v, R.string.network_unavailable, -1).show()
                }
                else -> {
                    mControlView.startAnimation(mControlView.shrinkAnimation)
                    // Capture in CAMERA, crop and translate in either CROP state, and return to
                    // the camera from a result. Any other state gets only the shrink animation
                    // already started.
                    when (currentStatus) {
                        STATE_CAMERA -> {
                            takePicture(v.context)
                            Analytics.logEvent(v.context, "PT_camera_click")
                        }
                        STATE_CROP_FROM_CAMERA, STATE_CROP_FROM_GALLERY -> {
                            croppedImage(v.context)
                            // currentStatus is read again after croppedImage, which does not
                            // change it synchronously, so the event id still names where the crop
                            // came from.
                            val eventId = when (currentStatus) {
                                STATE_CROP_FROM_CAMERA -> "PT_camera_iden_click"
                                STATE_CROP_FROM_GALLERY -> "PT_gallery_iden_click"
                                else -> return
                            }
                            Analytics.logEvent(v.context, eventId)
                        }
                        STATE_RESULT_FROM_CAMERA, STATE_RESULT_FROM_GALLERY -> enterCameraState()
                        else -> {}
                    }
                }
            }
        } else if (id == R.id.iv_select_image) {
            // Opens a picker for any image type; the uri comes back in onActivityResult under
            // REQUEST_CODE_SELECT_IMAGE.
            val intent1 = Intent(Intent.ACTION_PICK)
            intent1.type = "image/*"
            startActivityForResult(intent1, REQUEST_CODE_SELECT_IMAGE)
            Analytics.logEvent(v.context, "PT_gallery_click")
        } else if (id == R.id.cb_flash_light) {
            mCameraSource.setFlash((v as? Checkable)?.isChecked == true, false)
            Analytics.logEvent(v.context, "PT_flash_click")
        } else if (id == R.id.iv_back) {
            // Back from a crop or a result returns to the camera; from any other state it closes
            // the activity.
            when (currentStatus) {
                STATE_CROP_FROM_CAMERA, STATE_CROP_FROM_GALLERY,
                STATE_RESULT_FROM_GALLERY, STATE_RESULT_FROM_CAMERA -> enterCameraState()
                else -> activity?.finish()
            }
        } else if (id == R.id.tv_source_language || id == R.id.tv_target_language || id == R.id.layout_language) {
            languagePicker(v.context, v)

            // The event value encodes the state: 1 camera, 2 gallery crop, 3 gallery result, 4
            // camera crop, 5 camera result. Any other state skips the event.
            val eventValue = when (currentStatus) {
                STATE_CAMERA -> "1"
                STATE_CROP_FROM_CAMERA -> "4"
                STATE_CROP_FROM_GALLERY -> "2"
                STATE_RESULT_FROM_CAMERA -> "5"
                STATE_RESULT_FROM_GALLERY -> "3"
                else -> return
            }
            Analytics.logEvent(v.context, "PT_lan_click", "type", eventValue)
        } else if (id == R.id.iv_exchange_language) {
            exchangeLanguage(v.context)
        }
    }

    @SuppressLint("InflateParams")
    private fun languagePicker(context: Context, view: View) {
        // Shows a bottom sheet with two wheels preset to the current languages. On confirm it
        // saves both codes and updates the LiveData values, and in a result state it also
        // re-translates the image shown.
        val languagePicker = BottomSheetDialog(context)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_language_picker, null)
        languagePicker.setContentView(contentView)
        languagePicker.window?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundResource(android.R.color.transparent)
        val sourceLanguageWheelView: WheelView<LanguageOption> = contentView.findViewById(R.id.wheel_source_language)!!
        val targetLanguageWheelView: WheelView<LanguageOption> = contentView.findViewById(R.id.wheel_target_language)!!
        val confirm = contentView.findViewById<View>(R.id.btn_confirm)!!

        val supportLanguages = supportSourceLanguages()
        // Each wheel item pairs the code at index i of the split string with the display name of
        // the locale at index i of the list parsed from the same string.
        val array = sourceSupportLanguages.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val sourceLanguages = (0 until supportLanguages.size()).map {
            LanguageOption(array[it], supportLanguages[it].displayLanguage)
        }.toTypedArray()

        // Gives the wheel position of the current source code, or 0 (the first entry) when the
        // code is null or not in the list. For "de" the position is 6.
        val index = kotlin.run {
            val language = sourceLiveData.value
            if (language != null) {
                array.indexOf(language).run {
                    if (this < 0) 0 else this
                }
            } else 0
        }

        sourceLanguageWheelView.data = sourceLanguages.asList()
        sourceLanguageWheelView.selectedItemPosition = index

        val supportTargetLanguages = targetSupportLanguages.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val supportTargetLanguages1 = supportTargetLanguages()
        val targetLanguages = (0 until supportTargetLanguages1.size()).map {
            LanguageOption(supportTargetLanguages[it], supportTargetLanguages1[it].displayLanguage)
        }.toTypedArray()
        val index1 = kotlin.run {
            val language = targetLiveData.value
            if (language != null) {
                // Same lookup for the target, taking the last match. An unknown code selects the
                // first entry, "en".
                supportTargetLanguages.indexOfLast {
                    it == language
                }.run {
                    if (this < 0) 0 else this
                }
            } else 0
        }
        targetLanguageWheelView.data = targetLanguages.asList()
        targetLanguageWheelView.selectedItemPosition = index1

        // These start from the preset items, so confirming without scrolling keeps the current
        // pair; the listeners replace them as the wheels move.
        var sourceLanguage = sourceLanguageWheelView.data[sourceLanguageWheelView.selectedItemPosition]
        var targetLanguage = targetLanguageWheelView.data[targetLanguageWheelView.selectedItemPosition]
        sourceLanguageWheelView.setOnItemSelectedListener { wheelView, any, index2 ->
            sourceLanguage = wheelView.data[index2]
        }
        targetLanguageWheelView.setOnItemSelectedListener { wheelView, any, index2 ->
            targetLanguage = wheelView.data[index2]
        }

        confirm.setOnClickListener {
            Analytics.savePreference(context, "key_source_lang", sourceLanguage.code)
            Analytics.savePreference(context, PREFER_KEY_TARGET_LANG, targetLanguage.code)
            sourceLiveData.value = sourceLanguage.code
            targetLiveData.value = targetLanguage.code
            if (languagePicker.isShowing) languagePicker.dismiss()
            // Only a result state re-translates; in any other state, confirming just sets the
            // languages for the next crop.
            val recognitionSuccess = RecognitionSuccessHandler(this)
            val recognitionFailure = RecognitionFailureHandler(this)
            when (currentStatus) {
                STATE_RESULT_FROM_CAMERA, STATE_RESULT_FROM_GALLERY -> {
                    val bitmap = mCropImageView?.drawable?.toBitmap()
                    val translator = imgTranslate
                    val sourceLang = sourceLiveData.value
                    val target = targetLiveData.value
                    if (bitmap != null &&
                        translator != null &&
                        sourceLang != null &&
                        target != null
                    ) {
                        // Re-translation reuses the text and bitmap held by the last translator,
                        // with the new language pair. If either is null, translateDisposable
                        // becomes null and nothing runs.
                        translateDisposable = translator.text?.let { text ->
                            translator.sourceLanguage = sourceLang
                            translator.targetLanguage = target
                            translator.bitmap?.let { extract ->
                                translator.recognize(text, extract)
                            }
                        }?.let {
                            LifecycleBinder.bindUntilEvent(it, this@CameraFragment, Lifecycle.Event.ON_DESTROY)
                        }?.map {
                            // Composes onto the bitmap currently shown in the crop view with
                            // background color 0, unlike the first translation, which uses
                            // translation_background.
                            Analytics.composeBitmap(bitmap, it, 0)
                        }?.subscribeOn(Schedulers.io())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.doOnSubscribe {
                                // Moves back to the matching CROP state while translating, so the
                                // handlers and doFinally treat this run like a first translation.
                                currentStatus = if (currentStatus == STATE_RESULT_FROM_CAMERA) STATE_CROP_FROM_CAMERA else STATE_CROP_FROM_GALLERY
                                enterTranslateState()
                                this@CameraFragment.view?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility = View.VISIBLE
                            }
                            ?.doFinally {
                                // The success and failure handlers already move to a result state.
                                // This branch therefore acts only when the stream ends without an
                                // item or error, or is disposed. The progress animation is hidden
                                // in every case.
                                if (currentStatus == STATE_CROP_FROM_CAMERA || currentStatus == STATE_CROP_FROM_GALLERY) enterResultState()
                                this@CameraFragment.view?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility = View.GONE
                            }
                            ?.subscribe(recognitionSuccess, recognitionFailure)
                    }
                }
            }
            // The success event is logged on every confirm, whether or not a re-translation
            // started.
            val postSourceLanguage = sourceLiveData.value ?: return@setOnClickListener
            val postTargetLanguage = targetLiveData.value ?: return@setOnClickListener
            Analytics.logEvent(
                context,
                "PT_lan_click_success",
                "source_target_language",
                "$postSourceLanguage&$postTargetLanguage",
            )
        }

        // Hides the language bar while the sheet is shown; it reappears when the sheet is
        // dismissed.
        languagePicker.setOnShowListener {
            this.view?.findViewById<ConstraintLayout>(R.id.layout_language)?.visibility = View.INVISIBLE
        }
        languagePicker.setOnDismissListener {
            this.view?.findViewById<ConstraintLayout>(R.id.layout_language)?.visibility = View.VISIBLE
        }
        targetLanguageWheelView.setVibratorEnable(true)
        sourceLanguageWheelView.setVibratorEnable(true)
        languagePicker.show()
    }

    /**
     * Swaps the two codes and saves the swapped pair; it does nothing if either value is null.
     */
    private fun exchangeLanguage(context: Context) {
        val targetLang = targetLiveData.value
        if (targetLang != null) {
            val source = sourceLiveData.value
            if (source != null) {
                Analytics.savePreference(context, "key_source_lang", targetLang)
                Analytics.savePreference(context, PREFER_KEY_TARGET_LANG, source)
                sourceLiveData.value = targetLang
                targetLiveData.value = source
            }
        }
    }

    /**
     * Enables the swap icon only when the target code occurs in the source list string, because a
     * swap would make it the source language.
     */
    private fun exchangeState() {
        val targetLang = targetLiveData.value ?: return
        view?.findViewById<AppCompatImageView>(R.id.iv_exchange_language)?.isEnabled = sourceSupportLanguages.contains(targetLang)
    }

    /**
     * Locale lists parsed from the same comma strings, in the same order, as the code arrays the
     * picker splits.
     */
    private fun supportSourceLanguages() = LocaleListCompat.forLanguageTags(sourceSupportLanguages)
    private fun supportTargetLanguages() = LocaleListCompat.forLanguageTags(targetSupportLanguages)

    //拍照
    private fun takePicture(context: Context) {
        mCameraSource.takePicture()
    }

    private fun cropImageMatchParent() {
    }

    private fun cropImageWrapContent() {
    }

    /**
     * The crop rectangle comes from the four CropEdge positions. An area under 16384 is rejected
     * with a snackbar: a 100 by 150 crop (15000) is refused, while 128 by 128 (16384) goes
     * through.
     */
    private fun croppedImage(context: Context) {
        val crop = RectF(
            CropEdge.LEFT.position,
            CropEdge.TOP.position,
            CropEdge.RIGHT.position,
            CropEdge.BOTTOM.position
        )
        if (crop.width() * crop.height() < 16384f) {
            mCropImageView?.let {
                Snackbar.make(it, R.string.crop_area_too_small, Snackbar.LENGTH_SHORT).show()
            } ?: return
        } else {
            var subBitmap: Bitmap? = null
            var bitmap: Bitmap? = null
            try {
                subBitmap = mCropImageView?.croppedImage
                bitmap = mCropImageView?.drawable?.toBitmap()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Either image missing: report the failure and stop, even if an error was thrown
                if (subBitmap == null || bitmap == null) {
                    recognitionFailure()
                    return
                }
            }
            // cropBitmap is the full image in the crop view and becomes the base of the composed
            // result; subBitmap is the cropped region sent for recognition.
            val cropBitmap = bitmap
            showProgressBar()
            enterTranslateState()
            // Null language values fall back to "en".
            val sourceLanguage = sourceLiveData.value ?: "en"
            val targetLanguage = targetLiveData.value ?: "en"
            val translateImage = translateImage(context, subBitmap, sourceLanguage, targetLanguage)
            // Bound to the fragment's ON_DESTROY and stored so enterCameraState and onDestroyView
            // can dispose it. Work runs on the io scheduler, and results return on the main thread
            // to the weak-reference handlers.
            translateDisposable = LifecycleBinder.bindUntilEvent(translateImage, this@CameraFragment, Lifecycle.Event.ON_DESTROY)
                .map {
                    Analytics.composeBitmap(
                        cropBitmap,
                        it,
                        ContextCompat.getColor(requireContext(), R.color.translation_background),
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RecognitionSuccessHandler(this@CameraFragment), RecognitionFailureHandler(this@CameraFragment))
        }
    }

    /**
     * Builds a translator for the crop and keeps it in imgTranslate for later re-translation from
     * the picker. It rotates the translator's bitmap by the capture's quarter turns and returns
     * the translator's Flowable for that rotated image.
     */
    private fun translateImage(
        context: Context, bitmap: Bitmap,
        source: String, target: String,
    ): Flowable<Bitmap> {
        Log.d("cjslog", "source:" + source + " " + target)
        val imageTranslator = ImageTranslator(requireContext(), bitmap, source, target, mMetadata)
        imgTranslate = imageTranslator
        // This metadata serves only to derive the rotation angle; the image passed on is built
        // from a bitmap, not from it.
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setWidth(imageTranslator.bitmap.width)
            .setHeight(imageTranslator.bitmap.height)
            .setRotation(imageTranslator.metadata?.quarterTurns ?: 0)
            .build()
        val frameByteBuffer = imageTranslator.bitmap
        // quarterTurns maps through the library's rotation constants: 1 gives ROTATION_90 and a 90
        // degree turn. A value of 0, or a missing one as with gallery images, leaves the bitmap
        // unrotated.
        val angle = when (metadata.rotation) {
            FirebaseVisionImageMetadata.ROTATION_90 -> 90
            FirebaseVisionImageMetadata.ROTATION_180 -> 180
            FirebaseVisionImageMetadata.ROTATION_270 -> 270
            else -> 0
        }
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        // createBitmap with the matrix and filtering returns a rotated copy; for 90 or 270
        // degrees, width and height swap.
        val image = FirebaseVisionImage.fromBitmap(
            Bitmap.createBitmap(
                frameByteBuffer,
                0,
                0,
                frameByteBuffer.width,
                frameByteBuffer.height,
                matrix,
                true
            )
        )
        return imageTranslator.translate(image)
    }

    //显示相机不可用告警
    private fun showErrorAlert(context: Context, exception: Exception) {
        // The dialog cannot be cancelled, and its only button finishes the activity.
        val lisetener = DialogInterface.OnClickListener { dialog, which -> activity?.finish() }
        AlertDialog.Builder(context)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(R.string.camera_unavailable)
            .setPositiveButton(android.R.string.ok, lisetener)
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Does nothing once the fragment is detached; otherwise it shows the composed bitmap in the
     * crop view and hides the progress animation.
     */
    private fun recognitionSuccess(bitmap: Bitmap?) {
        if (isDetached) return
        mCropImageView?.setImageBitmap(bitmap)
        hideProgressBar()
    }

    /**
     * Called both by the Rx failure handler and directly by croppedImage when it cannot read the
     * images. In the latter case throwable is null and maps to the generic failure message.
     */
    private fun recognitionFailure(throwable: Throwable? = null) {
        hideProgressBar()
        showTranslateError(throwable)
    }

    /**
     * Shows the error banner for 2 seconds, with text chosen by exception type: IOException means
     * network, FirebaseMLException means timeout, and anything else, including null, means general
     * failure.
     */
    private fun showTranslateError(throwable: Throwable? = null) {
        val rootView = view ?: return
        val context = rootView.context
        val errorStringResId = when {
            throwable is IOException -> R.string.network_unavailable
            throwable is FirebaseMLException -> R.string.recognition_timeout
            else -> R.string.translation_failed
        }
        view?.findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_error)?.setText(errorStringResId)
        view?.findViewById<LinearLayout>(R.id.layout_error)?.postDelayed({
            view?.findViewById<LinearLayout>(R.id.layout_error)?.visibility = View.GONE
        }, 2000L)

        // Logged only from a CROP state. The failure handler calls this before enterResultState,
        // so it still finds the screen in that state.
        val eventId = when (currentStatus) {
            STATE_CROP_FROM_CAMERA -> "PT__camera_click_fail"
            STATE_CROP_FROM_GALLERY -> "PT__gallery_click_fail"
            else -> return
        }
        val errorCode: String = when {
            throwable is IOException -> "network_problem"
            throwable is FirebaseMLException -> "timeout"
            else -> "translation_fail"
        }
        Analytics.logEvent(context, eventId, "errorcode", errorCode)
    }

    /**
     * Public entry for reporting a camera setup failure; it shows the same blocking dialog as a
     * failed capture.
     */
    fun cameraInitializeFail(exception: Exception) {
        showErrorAlert(requireContext(), exception)
    }

    /**
     * Keeps the flash checkbox in step with the camera: status 0 checks it, 1 unchecks it, and
     * other values are ignored.
     */
    override fun onStatusChange(status: Int) {
        when (status) {
            0 -> flashLight?.isChecked = true
            1 -> flashLight?.isChecked = false
        }
    }

    /**
     * Drops a picture that arrives after the fragment is detached or the activity is destroyed.
     */
    override fun onPicturetaked(data: ByteArray, metadata: RotationInfo) {
        if (!isDetached) {
            val activity = activity ?: return
            if (activity.isDestroyed) {
                return
            }
            onImageSaved(data, metadata)
        }
    }

    override fun onPicturetakeFail(exception: Exception) {
        showErrorAlert(requireActivity(), exception)
    }

    /**
     * The parameter shadows the field; the last line stores it so translateImage and
     * enterResultState see the capture's rotation.
     */
    private fun onImageSaved(bs: ByteArray, mMetadata: RotationInfo) {
        currentStatus = STATE_CROP_FROM_CAMERA
        cropImageMatchParent()
        showCropImageView(bs, metadata = mMetadata)
        this.mMetadata = mMetadata
    }

    /**
     * Clears the capture rotation, since gallery and shared images are not rotated, and enters the
     * gallery crop flow before the image loads.
     */
    fun setImageFromUri(uri: Uri) {
        mMetadata = null
        currentStatus = STATE_CROP_FROM_GALLERY
        cropImageWrapContent()
        showCropImageView(uri = uri)
        enterSelectImageState()
    }

    /**
     * Camera bytes load as a bitmap only when both the bytes and the metadata are given; otherwise
     * the uri is loaded. A failed load returns to the camera state with a snackbar, and a ready
     * image enters the crop state. Each listener returns false, so Glide still handles the target
     * itself.
     */
    private fun showCropImageView(bs: ByteArray? = null, uri: Uri? = null, metadata: RotationInfo? = null) {
        mCropImageView?.let { cropImageView ->
            cropImageView.visibility = View.VISIBLE
            if (bs == null || metadata == null) {
                Glide.with(this).load(uri).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        enterCameraState()
                        Snackbar.make(cropImageView, R.string.image_load_failed, Snackbar.LENGTH_SHORT)
                            .show()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        enterCropState()
                        return false
                    }
                }).into(cropImageView)
            } else {
                Glide.with(this).asBitmap().load(bs).listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        enterCameraState()
                        Snackbar.make(cropImageView, R.string.image_load_failed, Snackbar.LENGTH_SHORT)
                            .show()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap,
                        model: Any,
                        target: Target<Bitmap>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        enterCropState()
                        return false
                    }
                }).into(cropImageView)
            }
        }
    }

    private fun showProgressBar() {
        view?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility = View.VISIBLE
    }

    private fun hideProgressBar() {
        view?.findViewById<LottieAnimationView>(R.id.lottie_progress)?.visibility = View.GONE
    }

    //识别成功回调
    class RecognitionSuccessHandler constructor(cameraFragment: CameraFragment) : Consumer<Bitmap> {
        /**
         * Held weakly so a pending subscription does not keep the fragment reachable. A cleared
         * reference or a detached fragment turns the callback into a no-op.
         */
        private val fragmentRef = WeakReference(cameraFragment)

        override fun accept(bitmap: Bitmap) {
            val cameraFragment = fragmentRef.get()
            if (cameraFragment != null && !cameraFragment.isDetached) {
                cameraFragment.recognitionSuccess(bitmap)
                cameraFragment.enterResultState()
                val context = cameraFragment.activity ?: return
                // enterResultState has already moved currentStatus to a RESULT state, so the
                // RESULT branches choose the event. Both camera branches send one id and both
                // gallery branches send the other.
                val state = cameraFragment.currentStatus
                Log.d("cjslog", "translat sucess event" + state)
                val eventId: String = when (state) {
                    STATE_CROP_FROM_CAMERA -> "PT__camera_click_success"
                    STATE_CROP_FROM_GALLERY -> "PT__gallery_click_success"
                    STATE_RESULT_FROM_CAMERA -> "PT__camera_click_success"
                    STATE_RESULT_FROM_GALLERY -> "PT__gallery_click_success"
                    else -> return
                }
                Analytics.logEvent(context, eventId)
            }
        }
    }

    //识别失败回调
    class RecognitionFailureHandler constructor(cameraFragment: CameraFragment) : Consumer<Throwable?> {
        /**
         * Held weakly, under the same rule as in the success handler.
         */
        private val fragmentRef = WeakReference(cameraFragment)

        override fun accept(throwable: Throwable?) {
            val cameraFragment = fragmentRef.get()
            if (cameraFragment != null && !cameraFragment.isDetached) {
                val context = cameraFragment.requireContext()
                throwable?.let {
                    it.printStackTrace()
                }
                // The failure is reported before enterResultState, so showTranslateError still
                // sees the CROP state for its event id.
                cameraFragment.recognitionFailure(throwable)
                cameraFragment.enterResultState()
            }
        }
    }

    class CameraBroadcastReceiver constructor(cameraFragment: CameraFragment) : BroadcastReceiver() {
        /**
         * Held weakly so the registration does not keep the fragment alive; if the reference is
         * cleared, the broadcast is ignored.
         */
        private val fragmentRef = WeakReference(cameraFragment)
        override fun onReceive(context: Context, intent: Intent) {
            val cameraFragment = fragmentRef.get() ?: return
            val action = intent.action ?: return
            if (action == "key_event_action") {
                // A missing extra counts as the back key, and any other key code is ignored. Back
                // behaves like the back icon: it returns to the camera from a crop or result, and
                // otherwise finishes the activity.
                val keyCode = intent.getIntExtra("key_event_extra", KeyEvent.KEYCODE_BACK)
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    when (cameraFragment.currentStatus) {
                        STATE_CROP_FROM_CAMERA, STATE_CROP_FROM_GALLERY, STATE_RESULT_FROM_GALLERY, STATE_RESULT_FROM_CAMERA -> cameraFragment.enterCameraState()
                        else -> cameraFragment.activity?.finish()
                    }
                }
            }
        }
    }
}
