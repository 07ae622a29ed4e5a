/*
 * Lets a driver fill four document slots (profile, license, iqama and car), each an image view
 * with a plus icon over it, and sends each picked image to the server. Slots are first filled from
 * image paths in the fragment arguments. Tapping a slot offers gallery or camera; the picked image
 * is copied to a temporary file, shown at reduced size, compressed on an io thread, then uploaded
 * with the user id, API key and slot type. A failed compression or upload empties the slot again.
 * The pictureFile field carries the compressed file from compressMethod to uploadImage, and Save
 * only checks that all four slots show an image before finishing the activity.
 */
package com.developer.mansour.oneminute.ui.fragments.driver;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.ui.activities.DriverVerificationActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadDocumentsFragment extends Fragment {


    /**
     * Sent to the host through performAction in onViewCreated to identify this fragment.
     */
    public static String TAG = "UploadDocumentsFragment";

    /**
     * Slot views and their plus icons are set when onCreateView binds the layout and cleared by
     * the unbind in onDestroyView, so they are only usable while the view exists.
     */
    @BindView(R.id.img_profile)
    ImageView img_profile;
    @BindView(R.id.img_driving)
    ImageView img_driving;
    @BindView(R.id.img_idcard)
    ImageView img_idcard;
    @BindView(R.id.img_carPicture)
    ImageView img_carpicture;
    @BindView(R.id.img_profileplus)
    ImageView img_profileplus;
    @BindView(R.id.img_driving_plus)
    ImageView img_driving_plus;
    @BindView(R.id.img_idcard_plus)
    ImageView img_idcard_plus;
    @BindView(R.id.img_carPicture_plus)
    ImageView img_carPicture_plus;
    @BindView(R.id.btn_save)
    Button btn_save;

    /**
     * Set in onAttach and cleared in onDetach; onViewCreated and setTitle dereference it, so they
     * rely on the fragment being attached.
     */
    private FragmentCommunicator fragmentCommunicator;
    Unbinder unbinder;
    private boolean pictureUploaded;
    /**
     * The latest compressed image, shared by all four slots: compressMethod writes it and
     * uploadImage reads it, so each upload sends whatever was compressed last.
     */
    private File pictureFile = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_documents, container, false);
        // Kept so onDestroyView can release the bindings made here.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        setTitle();
        fragmentCommunicator.performAction(TAG, null);
        // Each key is handled on its own: a missing or empty value (StringUtils.isEmpty treats
        // null and "" alike) leaves that slot empty with its plus icon showing.
        if (getArguments() != null) {

            if (!StringUtils.isEmpty(getArguments().getString("Profile_image"))) {
                // Picasso loads asynchronously, so the plus icon is hidden at once, before the
                // image arrives; the stored value goes through Utils.getImagePath first.
                Picasso.with(getActivity()).load(Utils.getImagePath(getArguments().getString("Profile_image"))).into(img_profile);
                img_profileplus.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(getArguments().getString("Iqama_image"))) {
                Picasso.with(getActivity()).load(Utils.getImagePath(getArguments().getString("Iqama_image"))).into(img_idcard);
                img_idcard_plus.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(getArguments().getString("License_image"))) {
                Picasso.with(getActivity()).load(Utils.getImagePath(getArguments().getString("License_image"))).into(img_driving);
                img_driving_plus.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(getArguments().getString("car_image"))) {
                Picasso.with(getActivity()).load(Utils.getImagePath(getArguments().getString("car_image"))).into(img_carpicture);
                img_carPicture_plus.setVisibility(View.GONE);
            }
        }

    }

    public void setTitle() {
        fragmentCommunicator.setTitle(getString(R.string.upload_documents));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a DriverVerificationActivity host is accepted, and it is cast to
        // FragmentCommunicator; any other context fails at attach with a RuntimeException.
        if (context instanceof DriverVerificationActivity) {
            fragmentCommunicator = (FragmentCommunicator) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the host; any later setTitle or performAction call would throw a
        // NullPointerException.
        fragmentCommunicator = null;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields and removes the click listeners; pending pick, compression or
        // upload callbacks still hold the slot views they were given as parameters.
        unbinder.unbind();
    }

    /**
     * The picked image could not be copied; the slot stays as it was.
     */
    private final Consumer<Throwable> pickFailed = new Consumer<Throwable>() {
        @Override
        public void accept(@NonNull Throwable throwable) {
            throwable.printStackTrace();
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The first button ("Gallery") picks from the gallery and the second ("Camera") from the
     * camera; both copy the result into a new temporary file, preview it and hand it to
     * compressMethod with the unchanged type string.
     */
    private void showImageSelectionDialog(ImageView imageView, ImageView plusIcon, String type) {

        MyDialogs.INSTANCE.showAlertDialog(getActivity(), true, "Select Option", "Camera or gallery to upload image", "Gallery", "Camera",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RxImagePicker.with(getActivity()).requestImage(Sources.GALLERY)
                                .flatMap(new io.reactivex.functions.Function<Uri, ObservableSource<File>>() {
                                    @Override
                                    public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                                        // A new temporary file is created for every pick, so
                                        // earlier copies are not overwritten.
                                        return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                                    }
                                }).subscribe(new Consumer<File>() {
                            @Override
                            public void accept(@NonNull File file) throws Exception {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // Decodes at half width and height, a quarter of the pixels: a
                                // 4000x3000 photo previews as 2000x1500. Only the preview is
                                // reduced; the full file goes on to compression.
                                options.inSampleSize = 2;
                                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                                // The plus icon is hidden before the upload finishes; a failed
                                // upload empties the slot again.
                                plusIcon.setVisibility(View.GONE);
                                compressMethod(file, type, imageView, plusIcon);
                            }
                        }, pickFailed);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Same flow as the gallery branch, with the camera as the source.
                        RxImagePicker.with(getActivity()).requestImage(Sources.CAMERA)
                                .flatMap(new io.reactivex.functions.Function<Uri, ObservableSource<File>>() {
                                    @Override
                                    public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                                        return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                                    }
                                }).subscribe(new Consumer<File>() {
                            @Override
                            public void accept(@NonNull File file) throws Exception {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 2;
                                imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                                plusIcon.setVisibility(View.GONE);
                                compressMethod(file, type, imageView, plusIcon);
                            }
                        }, pickFailed);
                    }
                });
    }


    /**
     * Lives in the app's external Pictures directory and is named by the current time in
     * milliseconds, so two picks within the same millisecond would share a name; needs the
     * fragment attached for getActivity().
     */
    private File createTempFile() {
        return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + "_image" + ".jpeg");
    }


    /**
     * Compresses on the io thread and delivers on the main thread, so the toast and the upload
     * start from the UI thread. imageView and plusIcon are the slot, emptied again if the image
     * does not reach the server.
     */
    private void compressMethod(final File file, String type, ImageView imageView, ImageView plusIcon) {
        // compressToFileAsFlowable emits the compressed copy as a new File; the original temporary
        // file is left in place.
        new Compressor(getActivity())
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // The user may have left the screen while the image was compressed.
                        if (getActivity() == null) return;

                        // Must be assigned before uploadImage, which reads the field rather than
                        // taking the file as a parameter.
                        pictureFile = file;
                        pictureUploaded = true;
                        uploadImage(type, imageView, plusIcon);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        // On a compression error nothing is uploaded, so the slot is emptied again.
                        if (getActivity() == null) return;
                        imageView.setImageDrawable(null);
                        plusIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * ButterKnife routes clicks on the four slots and the Save button here; the plus icons are not
     * clickable.
     */
    @OnClick({R.id.btn_save, R.id.img_profile, R.id.img_driving, R.id.img_idcard, R.id.img_carPicture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_profile:
                showImageSelectionDialog(img_profile, img_profileplus, "profile");
                break;
            case R.id.img_driving:
                showImageSelectionDialog(img_driving, img_driving_plus, "license");
                break;
            case R.id.img_idcard:
                showImageSelectionDialog(img_idcard, img_idcard_plus, "iqama");
                break;
            case R.id.img_carPicture:
                showImageSelectionDialog(img_carpicture, img_carPicture_plus, "car");
                break;
            case R.id.btn_save:
                // Only checks that a drawable is shown, whether it was preloaded or just picked; a
                // slot whose upload failed was emptied again.
                if (img_profile.getDrawable() != null && img_driving.getDrawable() != null && img_idcard.getDrawable() != null
                        && img_carpicture.getDrawable() != null) {
                    // Save sends nothing itself, because each document was already uploaded when
                    // it was picked; OK closes the host activity.
                    MyDialogs.INSTANCE.thankYouDialog(getActivity(), getString(R.string.thankyou),
                            getString(R.string.thanks_for_driver_verification),
                            getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().finish();
                                }
                            });
                } else {
                    Toast.makeText(getActivity(), R.string.please_upload_required_document_image, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    /**
     * Sends only when Connectivity reports a connection, as four multipart parts: user id, API
     * key, slot type and pictureFile. The loader stays up until one of the callbacks dismisses it.
     */
    private void uploadImage(String type, ImageView imageView, ImageView plusIcon) {

        if (Connectivity.isConnected(getActivity(), true)) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.loading));
            RestClient.getClientV2().uploadDriverDocuments(
                    Utils.convertStringToRequestBody(AppPreferences.getAppData(getActivity()).getUserId()),
                    Utils.convertStringToRequestBody(AppPreferences.getApiKey(getActivity())),
                    Utils.convertStringToRequestBody(type),
                    Utils.convertFileToRequestBody(pictureFile)).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {

                    // Any HTTP answer lands here, including error statuses, whose body Retrofit
                    // leaves null.
                    pictureUploaded = true;
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    // The user may have left the screen before the answer.
                    if (getActivity() == null) return;
                    // An error status or empty body shows the generic message and empties the
                    // slot, so Save asks for the document again.
                    if (response == null || response.body() == null) {
                        imageView.setImageDrawable(null);
                        plusIcon.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On success the server's own message is shown, and the slot keeps the picked
                    // image.
                    Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    // Reached on a network failure or when the response cannot be read; the slot
                    // is emptied just as for an error status.
                    pictureUploaded = false;
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    if (getActivity() == null) return;
                    imageView.setImageDrawable(null);
                    plusIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();

                }
            });
        }
    }
}
