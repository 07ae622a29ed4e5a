/*
 * Shows the signed-in user's profile screen and lets the user edit details, change the profile
 * photo and sign out. Unless uploadImage is set, onResume fetches profile details from the server
 * and fills the bound views. It then copies name, email, photo and the verified flag into the
 * stored AppData and asks the host HomeActivity to refresh. Clicks on the bound rows open other
 * screens and pass the values now shown as extras. A new photo goes from the picker to a temp
 * file, through two compression steps, to a multipart upload whose reply updates AppData and the
 * image view. Sign-out starts two server calls together, and either one can clear the session and
 * open login.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.AppData;
import com.developer.mansour.oneminute.communication.responses.DeviceLogout;
import com.developer.mansour.oneminute.communication.responses.DriverVerification;
import com.developer.mansour.oneminute.communication.responses.ProfileDetails;
import com.developer.mansour.oneminute.communication.responses.UploadImageResponse;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.activities.DriverVerificationActivity;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.activities.ReviewsAndCompliment;
import com.developer.mansour.oneminute.ui.activities.SuggestionsActivity;
import com.developer.mansour.oneminute.ui.activities.UpdateProfileActivity;
import com.developer.mansour.oneminute.ui.activities.eWalletActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.ImageCompress;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.developer.mansour.oneminute.widget.dialogs.LanguageDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields below are null until ButterKnife.bind runs in onCreateView, so nothing may touch
 * them before the view exists.
 */
public class ProfileFragment extends Fragment {
    @BindView(R.id.profileIv)
    CircleImageView profileIv;
    @BindView(R.id.tv_userType)
    FontTextView tv_userType;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_balance)
    TextView tv_balance;
    @BindView(R.id.profile_rating)
    RatingBar profileRating;
    @BindView(R.id.btn_verifyAccount)
    FontButton btn_verifyAccount;

    @BindView(R.id.username)
    LinearLayout username;
    @BindView(R.id.email)
    LinearLayout email;
    @BindView(R.id.phonenumber)
    LinearLayout phonenumber;
    @BindView(R.id.language)
    LinearLayout language;
    @BindView(R.id.rateApp)
    LinearLayout rateApp;
    @BindView(R.id.signout)
    LinearLayout signOut;

    @BindView(R.id.tv_username)
    TextView tv_username;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_phonenumber)
    TextView tv_phonenumber;
    @BindView(R.id.wallet)
    LinearLayout wallet;
    @BindView(R.id.reviewsCompliment)
    LinearLayout reviewsCompliment;
    @BindView(R.id.complaint_suggestion)
    LinearLayout complaintSuggestion;
    @BindView(R.id.NotificationSwitch)
    Switch notificationSwitch;

    /**
     * Set in onActivityCreated by casting the host activity, so the host must implement
     * FragmentCommunicator.
     */
    FragmentCommunicator communicator;
    /**
     * Absolute path of the copy made from the picked image, set in both picker callbacks.
     */
    private String filePath = "";
    /**
     * The resized file handed to uploadProfileImage after both compression steps.
     */
    private File pictureFile = null;

    /**
     * Stays null until showProfileData finds a driver whose verified flag is not "1". It is passed
     * as an extra when the verify button is clicked.
     */
    DriverVerification driverVerification = null;
    /**
     * Set when the user picks the gallery or the camera in the photo dialog, so the onResume that
     * follows the return from the picker does not reload the profile and overwrite the new photo.
     * That resume clears it, and so does the end of the upload, whether it succeeds or fails.
     */
    boolean uploadImage = false;

    /**
     * The pick or the copy failed, so there is nothing to upload.
     */
    private final Consumer<Throwable> pickFailed = new Consumer<Throwable>() {
        @Override
        public void accept(@NonNull Throwable throwable) throws Exception {
            // Clearing the flag here lets the next onResume reload the profile, because no upload
            // will follow.
            uploadImage = false;
            // The error can arrive after the fragment has left its activity, and getActivity()
            // would then be null.
            if (getActivity() != null)
                Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Binding has to follow inflation, because the hide calls below use the bound fields.
        ButterKnife.bind(this, view);

        // With these two rows hidden, the language and rateApp cases in onClick cannot be reached
        // from this layout until the rows are shown again.
        language.setVisibility(View.GONE);
        rateApp.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs once the activity exists, which is why the cast and the title are set here
        // rather than in onCreateView.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.profile));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the return from the photo picker. See uploadImage.
        if (!uploadImage) {
            showProfileData();
        }
        // Cleared on both branches, so only the one resume that follows the picker skips the
        // reload.
        uploadImage = false;
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            // Closes a loader that a pending request may have shown, so it does not outlive the
            // view. The request callbacks check getActivity() or getView() for the same reason.
            MyDialogs.INSTANCE.dismissLoader(getActivity());
        }
        super.onDestroyView();
    }

    /**
     * One handler serves every bound row and dispatches on the clicked view's id. Each case
     * assumes the fragment is attached, because getActivity() is used without a null check.
     */
    @OnClick({R.id.btn_verifyAccount, R.id.complaint_suggestion, R.id.email, R.id.language, R.id.phonenumber, R.id.profileIv, R.id.rateApp, R.id.reviewsCompliment, R.id.signout, R.id.username, R.id.wallet})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_verifyAccount:
                intent = new Intent(getActivity(), DriverVerificationActivity.class);
                // This may be null if the profile has not loaded yet or the user is not an
                // unverified driver.
                intent.putExtra("driver_car_details", driverVerification);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_in_from_right);
                break;

            case R.id.complaint_suggestion:
                startActivity(new Intent(getActivity(), SuggestionsActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                break;

            case R.id.email:
                intent = new Intent(getActivity(), UpdateProfileActivity.class);
                // "type" tells UpdateProfileActivity which field to edit, and "value" carries the
                // text shown now as its starting value.
                intent.putExtra("type", "email");
                intent.putExtra("value", tv_email.getText().toString());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                break;

            case R.id.language:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                LanguageDialog languageDialog = new LanguageDialog();
                languageDialog.show(fm, "language");
                break;

            case R.id.phonenumber:
                intent = new Intent(getActivity(), LoginActivity.class);
                // The phone number is not edited here. The login screen is opened with a "reset"
                // extra of "number" instead.
                intent.putExtra("reset", "number");
                startActivity(intent);
                break;

            // The first button opens the gallery and the second the camera. The two flows are the
            // same apart from the Sources value.
            case R.id.profileIv:
                // uploadImage is set once a picker is chosen, because the picker leaves this screen
                // and onResume runs on return. Cancelling the dialog leaves it clear.
                MyDialogs.INSTANCE.showAlertDialog(getActivity(), true, getString(R.string.upload_photos), getString(R.string.upload_photo_using), getString(R.string.studio), getString(R.string.camera_photography), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadImage = true;
                        // The picker returns a content Uri. flatMap turns it into a File by
                        // copying it into a fresh temp file from createTempFile, and pickFailed
                        // handles an error from either step.
                        RxImagePicker.with(getActivity()).requestImage(Sources.GALLERY)
                                .flatMap(new Function<Uri, ObservableSource<File>>() {
                                    @Override
                                    public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                                        return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                                    }
                                })
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(@NonNull File file) throws Exception {
                                        filePath = file.getAbsolutePath();
                                        // The loader stays up through compression and upload.
                                        // uploadProfileImage's callbacks dismiss it.
                                        MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.updating_profile), true);
                                        compressMethod(file);
                                    }
                                }, pickFailed);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        uploadImage = true;
                        RxImagePicker.with(getActivity()).requestImage(Sources.CAMERA)
                                .flatMap(new Function<Uri, ObservableSource<File>>() {
                                    @Override
                                    public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                                        return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                                    }
                                })
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(@NonNull File file) throws Exception {
                                        filePath = file.getAbsolutePath();
                                        MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.updating_profile), true);
                                        compressMethod(file);
                                    }
                                }, pickFailed);
                    }
                });
                break;

            case R.id.rateApp:
                // The market: scheme opens the store app on this package's page. If no activity
                // handles that scheme, startActivity throws ActivityNotFoundException and the web
                // page opens instead.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent launchMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of the back stack. NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task in recents.
                launchMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(launchMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
                break;
            case R.id.reviewsCompliment:
                startActivity(new Intent(getActivity(), ReviewsAndCompliment.class));
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                break;

            case R.id.signout:
                // Nothing happens unless the stored login status is true, so a user who is already
                // logged out gets no dialog.
                if (AppPreferences.isLogin(getActivity())) {
                    MyDialogs.INSTANCE.showAlertDialog(getActivity(),
                            getActivity().getString(R.string.logout),
                            getActivity().getString(R.string.are_you_sure_to_logout),
                            getActivity().getString(R.string.ok),
                            getActivity().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Two separate requests start together. logout() clears the
                                    // session on status 1 and opens login. logoutDevice() does the
                                    // same kind of clearing on status 0 and restarts login as a
                                    // fresh task. Each acts on its own reply, and only the first
                                    // to end the session opens login.
                                    logout();
                                    logoutDevice();
                                    dialog.dismiss();
                                }
                            }, null);
                }
                break;

            case R.id.username:
                intent = new Intent(getActivity(), UpdateProfileActivity.class);
                intent.putExtra("type", "name");
                intent.putExtra("value", tv_username.getText().toString());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                break;

            case R.id.wallet:
                intent = new Intent(getActivity(), eWalletActivity.class);
                intent.putExtra("wallet_amount", tv_balance.getText().toString());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
                break;
        }
    }

    /**
     * Sends the user id and stored token to the v2 client. Here a status of 0 counts as success,
     * unlike logout(), which needs 1. It does not stop LocationService or reset the available
     * status, and it shows no loader or toast.
     */
    private void logoutDevice() {
        if (Connectivity.isConnected(getActivity())) {
            RestClient.getClientV2().logoutDevice(AppPreferences.getAppData(getActivity()).getUserId(), AppPreferences.getToken(getActivity())).enqueue(new Callback<DeviceLogout>() {
                @Override
                public void onResponse(Call<DeviceLogout> call, Response<DeviceLogout> response) {
                    // logout() may have ended the session and left this screen first; login is
                    // then open already.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    // A failed HTTP reply, an empty body or any other status leaves the session as
                    // it is.
                    if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 0) {
                        AppPreferences.setLoginStatus(getActivity(), false);
                        FirebaseAuth.getInstance().signOut();
                        // The stored Firebase phone-verification id and resend token are reset, so
                        // the next login starts a new verification.
                        AppPreferences.setFirebaseVerificationId("", getActivity());
                        AppPreferences.setFirebaseResendToken(null, getActivity());
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from login
                        // cannot return to this screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("logout", true);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }

                @Override
                public void onFailure(Call<DeviceLogout> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Nothing is sent while offline. The loader shown before the request is dismissed in both
     * callbacks.
     */
    private void logout() {

        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.logging_out));
            RestClient.getClientV2().logout(AppPreferences.getAppData(getActivity()).getUserId()).enqueue(new Callback<CommonResponse>() {
                @Override
                public void onResponse(Call<CommonResponse> call, Response<CommonResponse> response) {
                    // After a detach there is no context for the loader or toast, so the reply is
                    // dropped.
                    if (getActivity() == null) return;
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getStatus() == 1) {
                            AppPreferences.setLoginStatus(getActivity(), false);
                            // Only this path resets the available status and stops
                            // LocationService, so location updates end with the session.
                            AppPreferences.setAvailableStatus(getActivity(), "");
                            FirebaseAuth.getInstance().signOut();
                            AppPreferences.setFirebaseVerificationId("", getActivity());
                            AppPreferences.setFirebaseResendToken(null, getActivity());
                            getActivity().stopService(new Intent(getActivity(), LocationService.class));
                            // Unless logoutDevice() has opened login and left this screen first.
                            if (!getActivity().isFinishing())
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            // The activity finishes even when login is not started here, and the
                            // toast below still uses it as context.
                            getActivity().finish();
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonResponse> call, Throwable t) {
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                }
            });
        }
    }


    /**
     * Each call makes a new name from the current millisecond time, for example 123_image.jpeg, in
     * the app's own external Pictures folder. Earlier picks therefore do not overwrite each other.
     */
    private File createTempFile() {
        return new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() +
                        "_image.jpeg");
    }

    /**
     * Compressor runs on an io thread and delivers the result on the main thread. ImageCompress
     * then resizes that result into "newpath.png", and the output path is uploaded.
     */
    private void compressMethod(File actualImage) {
        // Compress image using RxJava in background thread
        new Compressor(getActivity())
                .compressToFileAsFlowable(actualImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // The picker copy is no longer needed once Compressor has written its own
                        // file.
                        actualImage.delete();
                        String path = ImageCompress.resizeAndCompressImageBeforeSend(getActivity(), file.getAbsolutePath(), "newpath.png");
                        // The resize has already run by this point. Only the upload is skipped if
                        // the fragment has detached meanwhile.
                        if (getActivity() == null) return;
                        pictureFile = new File(path);
                        // The intermediate Compressor output is deleted too, which leaves only the
                        // resized file on disk.
                        file.delete();
                        uploadProfileImage(pictureFile);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    /**
     * Sends the user id, API key and image as multipart parts.
     */
    private void uploadProfileImage(File file) {
        if (Connectivity.isConnected(getActivity())) {
            Call<UploadImageResponse> call = RestClient.getClientV2().uploadProfilePicture(Utils.convertStringToRequestBody(AppPreferences.getAppData(getActivity()).getUserId()),
                    Utils.convertStringToRequestBody(AppPreferences.getAppData(getActivity()).getApiKey()),
                    Utils.convertFileToRequestBody(file));
            call.enqueue(new Callback<UploadImageResponse>() {
                @Override
                public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                    if (getActivity() == null) return;
                    // Success needs a body with non-null data. Any other reply is treated as an
                    // error.
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                        AppData appData = AppPreferences.getAppData(getActivity());
                        // The new server path is saved in the stored AppData, so screens that read
                        // AppData see the new photo.
                        appData.setProfileImage(response.body().getData().getProfile_image());
                        AppPreferences.setAppData(getActivity(), appData);
                        Picasso.with(getActivity()).load(Utils.getImagePath(response.body().getData().getProfile_image())).into(profileIv);
                        ((HomeActivity) getActivity()).initViews(1);
                        uploadImage = false;
                        MyDialogs.INSTANCE.dismissLoader(getActivity());
                    } else {
                        uploadImage = false;
                        MyDialogs.INSTANCE.dismissLoader(getActivity());
                        Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    uploadImage = false;
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Returns at once if the fragment has no activity or view, because the callbacks write
     * straight into the bound views.
     */
    private void showProfileData() {
        if (getActivity() == null || getView() == null)
            return;
        if (Connectivity.isConnected(getActivity())) {
            MyDialogs.INSTANCE.showLoader(getActivity(), getString(R.string.loading), true);
            // The API key for this call comes from AppPreferences.getApiKey, while
            // uploadProfileImage reads it from AppData.
            RestClient.getClientV2().getProfileDetails(AppPreferences.getAppData(getActivity()).getUserId(), AppPreferences.getApiKey(getActivity())).enqueue(new Callback<ProfileDetails>() {
                @Override
                public void onResponse(Call<ProfileDetails> call, Response<ProfileDetails> response) {
                    if (getActivity() == null || getView() == null)
                        return;
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    if (response.isSuccessful() && response.body() != null) {
                        AppData appData;
                        // Skips the early save when no AppData is stored. AppData is read again
                        // further down without this check.
                        if (AppPreferences.getAppData(getActivity()) != null) {
                            appData = AppPreferences.getAppData(getActivity());
                            appData.setProfileImage(response.body().getData().getProfileImage());
                            AppPreferences.setAppData(getActivity(), appData);
                        }
                        // A non-blank image path from the server is loaded into the view.
                        if (StringUtils.isNotBlank(response.body().getData().getProfileImage())) {
                            Picasso.with(getActivity()).load(Utils.getImagePath(response.body().getData().getProfileImage())).into(profileIv);
                        } else if (StringUtils.isNotBlank(AppPreferences.getAppData(getActivity()).getProfileImage())) {
                            Picasso.with(getActivity()).load(Utils.getImagePath(response.body().getData().getProfileImage())).into(profileIv);
                        } else {
                            // With no image, the gender decides the placeholder. "Male" in any
                            // case gives the man drawable, and any other value gives the girl
                            // drawable.
                            if (response.body().getData().getGender().equalsIgnoreCase("Male")) {
                                profileIv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.man));
                            } else {
                                profileIv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.girl));
                            }
                        }
                        // Only a driver flag of "1" changes the badge, the verify button and the
                        // user-type text. For other users they keep their layout defaults.
                        if (response.body().getData().getDriver().equalsIgnoreCase("1")) {
                            if (response.body().getData().getVerified().equalsIgnoreCase("1")) {
                                // A verified driver gets no verify button and a badge drawn at the
                                // end of the name.
                                btn_verifyAccount.setVisibility(View.GONE);
                                Drawable drawable = getContext().getResources().getDrawable(R.drawable.ic_verify_driver);
                                tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            } else {
                                tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                                btn_verifyAccount.setVisibility(View.VISIBLE);
                                // Kept so the verify button can pass the car details on to
                                // DriverVerificationActivity.
                                driverVerification = response.body().getData().getDriver_car_details();
                            }
                            tv_userType.setText(getString(R.string.driver));
                        }

                        // The server's notify value is stored as is. Any value other than "0" is
                        // then stored again as "1": a value of "2", for example, is saved as "2",
                        // then replaced by "1", and the switch is checked.
                        AppPreferences.setAvailableStatus(getActivity(),response.body().getData().getNotify());
                        if(response.body().getData().getNotify().equalsIgnoreCase("0")){
                            notificationSwitch.setChecked(false);
                        }else {
                            AppPreferences.setAvailableStatus(getActivity(),"1");
                            notificationSwitch.setChecked(true);
                        }

                        tv_name.setText(response.body().getData().getName());
                        tv_username.setText(response.body().getData().getName());
                        tv_email.setText(response.body().getData().getEmail());
                        tv_phonenumber.setText(response.body().getData().getMobile());
                        // Amount and currency are joined with one space, for example "25 USD". The
                        // wallet row passes this exact text to eWalletActivity.
                        tv_balance.setText(response.body().getData().getAccountBalance() + " " + response.body().getData().getCurrency());
                        // The rating string is parsed as a float, so "4.5" shows four and a half
                        // stars. Text that is not a number throws NumberFormatException.
                        profileRating.setRating(Float.valueOf(response.body().getData().getRating()));

                        // AppData is read again because the copy above may not have been made. The
                        // reply's fields are then written back in a single save.
                        appData = AppPreferences.getAppData(getActivity());
                        appData.setVerified(response.body().getData().getVerified());
                        appData.setProfileImage(response.body().getData().getProfileImage());
                        appData.setEmail(response.body().getData().getEmail());
                        appData.setName(response.body().getData().getName());
                        AppPreferences.setAppData(getActivity(), appData);

                        ((HomeActivity) getActivity()).initViews(1);
                    }
                }

                @Override
                public void onFailure(Call<ProfileDetails> call, Throwable t) {
                    // A failed request only closes the loader and shows a toast. The views keep
                    // whatever they showed before.
                    if (getActivity() == null || getView() == null)
                        return;
                    MyDialogs.INSTANCE.dismissLoader(getActivity());
                    Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
