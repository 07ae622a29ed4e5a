/*
 * Collects the profile details that finish sign-up, plus an optional picture, and sends them to
 * the server. The form fields feed registerUser, which checks them in a fixed order and then posts
 * one of two requests: a multipart call with the picture when pictureFile is set, or one without
 * it. The picture travels from the picker through selectCrop, then either through the crop
 * activity and onActivityResult or straight to a copied file, and ends in compressMethod, which
 * sets pictureFile. The host activity is cast both to LoginActivity and to FragmentCommunicator,
 * so it must be both. A successful reply stores the session and opens HomeActivity in a fresh
 * task.
 */
package com.developer.mansour.oneminute.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.LoginResponse;
import com.developer.mansour.oneminute.services.LocationService;
import com.developer.mansour.oneminute.ui.activities.HomeActivity;
import com.developer.mansour.oneminute.ui.activities.LoginActivity;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.ImageCompress;
import com.developer.mansour.oneminute.utils.KeyBoardToggle;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.dialogs.Dialogs;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistrationFragment extends Fragment {

    /**
     * The annotated views are filled by ButterKnife.bind in onCreateView, so they are null before
     * that call.
     */
    @BindView(R.id.NameTv)
    FontTextView nameTv;
    @BindView(R.id.nameEt)
    FontEditText nameEt;
    @BindView(R.id.emailEt)
    FontEditText emailEt;
    @BindView(R.id.genderEt)
    FontEditText genderEt;
    @BindView(R.id.passwordEt)
    FontEditText passwordEt;

    @BindView(R.id.login)
    FontButton loginBt;

    /**
     * Looked up with findViewById after the bind call rather than bound by annotation; it shows
     * the final processed picture.
     */
    private CircleImageView profileIv;
    /**
     * The processed picture that registerUser uploads; null means the form is sent without one. It
     * is cleared when a new pick arrives and set only at the end of compressMethod.
     */
    private File pictureFile;
    /**
     * Shared by selectGender and selectCrop. Each one overwrites it, and their click handlers
     * dismiss whatever it holds at the moment of the click.
     */
    private AlertDialog dialog;
    /**
     * Output file handed to the crop activity; onActivityResult compresses this file once the crop
     * succeeds.
     */
    private File uriFile;
    /**
     * Uri form of uriFile given to Crop; if it is null when the result comes back, an error toast
     * is shown instead.
     */
    private Uri afterCrop;

    /**
     * Set in onActivityCreated from the host activity.
     */
    FragmentCommunicator communicator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);
        ButterKnife.bind(this, view);
        // For a shop owner the name field is labelled as the shop name. The same preference string
        // is mapped to a numeric user type in registerUser.
        if(AppPreferences.getUserType(getActivity()).equals("USER_SHOP_OWNER")){
            nameTv.setText(getString(R.string.shop_name));
        }
        profileIv = view.findViewById(R.id.profileIv);

        // Tapping the gender field opens the picker dialog instead of relying on typed text.
        genderEt.setOnClickListener(view1 -> {
            selectGender();
        });

        // The Next key on the email field only checks for an "@". The full pattern check happens
        // in registerUser. A passing email opens the gender picker instead of moving focus on.
        emailEt.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_NEXT) {
                if (!emailEt.getText().toString().contains("@")) {
                    emailEt.setError(getString(R.string.email_is_invalid));
                    emailEt.requestFocus();
                } else {
                    selectGender();
                }
                return true;
            }
            return false;
        });

        // Tapping the picture asks for a source in a two-choice dialog. The first listener
        // requests from the gallery and the second from the camera.
        profileIv.setOnClickListener(view1 -> {
            Dialogs.INSTANCE.showAlertDialog(getActivity(), getString(R.string.select_option),
                    getString(R.string.select_camera_or_gallery),
                    getString(R.string.gallery),
                    getString(R.string.camera),
                    true,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                // Both the gallery and camera results go through the
                                // crop-or-select dialog. Any picture from an earlier pick is
                                // deleted and dropped first, so only one processed file is kept
                                // at a time.
                                RxImagePicker.with(getActivity()).requestImage(Sources.GALLERY)
                                        .subscribe(new Consumer<Uri>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull Uri uri) throws Exception {
                                                if (pictureFile != null) {
                                                    pictureFile.delete();
                                                    pictureFile = null;
                                                }
                                                selectCrop(uri);
                                            }
                                        });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                                RxImagePicker.with(getActivity()).requestImage(Sources.CAMERA)
                                        .subscribe(new Consumer<Uri>() {
                                            @Override
                                            public void accept(@io.reactivex.annotations.NonNull Uri uri) throws Exception {
                                                if (pictureFile != null) {
                                                    pictureFile.delete();
                                                    pictureFile = null;
                                                }
                                                selectCrop(uri);
                                            }
                                        });
                        }
                    });
        });

        // The button closes the keyboard and then runs all of the checks in registerUser.
        loginBt.setOnClickListener(view12 -> {
            KeyBoardToggle.closeKeyboard(Objects.requireNonNull(getActivity()));
            registerUser();
        });

        return view;
    }

    /**
     * Shows a non-cancelable dialog with two images. The only way out is tapping male or female,
     * which writes that localized label into genderEt, moves focus to the password field, reopens
     * the keyboard and dismisses the dialog. The label written here is the exact gender value that
     * registerUser sends. On API 21 and up the Material alert theme is forced, and older devices
     * get the default dialog theme.
     */
    private void selectGender() {
        KeyBoardToggle.closeKeyboard(Objects.requireNonNull(getActivity()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert).create();
        } else {
            dialog = new AlertDialog.Builder(getActivity()).create();
        }
        // Inflated with a null parent because the dialog supplies the container through setView.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.select_gender, null, false);
        dialog.setView(view);
        dialog.setCancelable(false);
        ImageView maleIv = view.findViewById(R.id.maleIv);
        ImageView femaleIv = view.findViewById(R.id.femaleIv);
        maleIv.setOnClickListener(view1 -> {
            genderEt.setText(R.string.male);
            passwordEt.requestFocus();
            KeyBoardToggle.openKeyboard(getActivity());
            dialog.dismiss();
        });
        femaleIv.setOnClickListener(view12 -> {
            genderEt.setText(R.string.female);
            passwordEt.requestFocus();
            KeyBoardToggle.openKeyboard(getActivity());
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Previews the picked image and lets the user either crop it or take it as it is. Crop writes
     * to a new temp file and comes back through onActivityResult. Select copies the uri into a new
     * temp file and compresses that copy directly. In both cases the dialog is dismissed right
     * after the work starts, so the work finishes after the dialog is gone.
     */
    private void selectCrop(final Uri uri) {
        KeyBoardToggle.closeKeyboard(Objects.requireNonNull(getActivity()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert).create();
        } else {
            dialog = new AlertDialog.Builder(getActivity()).create();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.crop_select, null, false);
        ImageView selectedImageView = view.findViewById(R.id.selectedIm);
        FontTextView cropTv = view.findViewById(R.id.crop);
        FontTextView selectTv = view.findViewById(R.id.select);
        selectedImageView.setImageURI(uri);
        dialog.setView(view);
        dialog.setCancelable(false);

        cropTv.setOnClickListener(view1 -> {
            uriFile = createTempFile();
            afterCrop = Uri.fromFile(uriFile);
            // asSquare fixes a 1:1 aspect ratio. The cropped output goes to afterCrop, and
            // onActivityResult reads it back through uriFile rather than from the result Intent.
            Intent intent = Crop.of(uri, afterCrop).asSquare().getIntent(getActivity());
            // Started from the fragment, so the result returns to this fragment's onActivityResult
            // with Crop.REQUEST_CROP.
            startActivityForResult(intent, Crop.REQUEST_CROP);
            dialog.dismiss();
        });

        selectTv.setOnClickListener(view12 -> {
            // The uri is first copied into a fresh temp file because the compressor takes a File;
            // compressMethod deletes that copy once it has compressed it.
            RxImageConverters.uriToFile(getActivity(), uri, createTempFile()).subscribe(actualImage -> {
                        compressMethod(actualImage);
                    }
            );
            dialog.dismiss();

        });

        dialog.show();

    }

    /**
     * Each call builds a new file name from the current time in milliseconds followed by
     * _image.jpeg, inside the app's external Pictures folder, so successive picks get separate
     * files.
     */
    private File createTempFile() {
        return new File(Objects.requireNonNull(getActivity()).getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + "_image.jpeg");
    }

    //compress with RxJava
    private void compressMethod(final File actualImage) {
        // Compression runs on the io scheduler and its result is handled on the main thread,
        // because the handler updates profileIv. Errors are swallowed, so a failed compression
        // leaves no picture to upload (the earlier one was dropped at the pick).
        new Compressor(getActivity()).compressToFileAsFlowable(actualImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // The uncompressed source and the intermediate compressed file are both
                        // deleted. Only the resized file at resizedPath survives as pictureFile.
                        actualImage.delete();
                        // ImageCompress builds a further file from the compressed one and returns
                        // its path, which becomes pictureFile.
                        String resizedPath = ImageCompress.resizeAndCompressImageBeforeSend(getActivity(),
                                file.getAbsolutePath(), "newpath.png");
                        // If the fragment was detached while compression ran, nothing is kept or
                        // shown.
                        if (getActivity() == null) {
                            return;
                        }
                        pictureFile = new File(resizedPath);

                        file.delete();
                        if (pictureFile != null) {
                            profileIv.setImageURI(Uri.fromFile(pictureFile));
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a successful crop is handled. A cancelled or failed crop leaves no picture to
        // upload (the earlier one was dropped at the pick).
        if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // afterCrop is set together with uriFile in the crop handler, so a non-null value
            // means uriFile holds the cropped output.
            if (afterCrop != null) {
                compressMethod(uriFile);
            } else {
                Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Checks the form in this order and stops at the first failure, marking and focusing that
     * field: name blank, email blank, gender blank, email pattern, password blank, password
     * length, name length. For example, a five-character password fails and a six-character one
     * passes, and a name needs at least three characters, so "Al" fails. If every check passes, it
     * maps the stored user type to a number and sends the request only when Connectivity reports a
     * connection. When offline it returns and shows nothing.
     */
    private void registerUser() {

        if (StringUtils.isBlank(nameEt.getText().toString())) {
            nameEt.requestFocus();
            nameEt.setError(getString(R.string.name_is_required));
            return;
        }
        if (StringUtils.isBlank(emailEt.getText().toString())) {
            emailEt.setError(getString(R.string.email_is_required));
            emailEt.requestFocus();
            return;
        }

        if (StringUtils.isBlank(genderEt.getText().toString())) {
            genderEt.setError(getString(R.string.gender_is_required));
            genderEt.requestFocus();
            return;
        }
        // Patterns.EMAIL_ADDRESS must match the whole string, which is stricter than the "@" test
        // done on the Next key.
        if (!Patterns.EMAIL_ADDRESS.matcher(emailEt.getText().toString()).matches()) {
            emailEt.setError(getString(R.string.email_is_invalid));
            emailEt.requestFocus();
            return;
        }
        if (StringUtils.isBlank(passwordEt.getText().toString())) {
            passwordEt.setError(getActivity().getString(R.string.password_is_required));
            passwordEt.requestFocus();
            return;
        }

        if (passwordEt.getText().length() <= 5) {
            passwordEt.setError(getActivity().getString(R.string.password_length));
            passwordEt.requestFocus();
            return;
        }

        if (nameEt.getText().length() <= 2) {
            nameEt.requestFocus();
            nameEt.setError(getString(R.string.name_length));
            return;
        }

        // Customer maps to 0, driver to 1 and shop owner to 2; any other stored string keeps the
        // default 0. These are the same strings that SelectUserFragment writes.
        int userType = 0;
        switch (AppPreferences.getUserType(getActivity())) {
            case "USER_CUSTOMER":
                userType = 0;
                break;
            case "USER_DRIVER":
                userType = 1;
                break;
            case "USER_SHOP_OWNER":
                userType = 2;
                break;
            default:
                break;
        }
        if (Connectivity.isConnected(getActivity())) {
            ((LoginActivity) getActivity()).showProgress(getString(R.string.register));
            // Both requests send the same text parts in the same order, and this one adds the
            // picture before the country code. Latitude and longitude are turned into text with
            // String.valueOf before conversion.
            if (pictureFile != null) {
                RestClient.getClientV2().registerUserImage(
                        Utils.convertStringToRequestBody(AppPreferences.getMobileNumber(getActivity())),
                        Utils.convertStringToRequestBody(emailEt.getText().toString()),
                        Utils.convertStringToRequestBody(AppPreferences.getToken(getActivity())),
                        Utils.convertStringToRequestBody(genderEt.getText().toString()),
                        Utils.convertStringToRequestBody(nameEt.getText().toString()),
                        Utils.convertStringToRequestBody(passwordEt.getText().toString()),
                        Utils.convertStringToRequestBody("android"),
                        Utils.convertStringToRequestBody(String.valueOf(userType)),
                        Utils.convertStringToRequestBody(AppPreferences.getCurrentCity(getActivity())),
                        Utils.convertStringToRequestBody(String.valueOf(AppPreferences.getLatitude(getActivity()))),
                        Utils.convertStringToRequestBody(String.valueOf(AppPreferences.getLongitude(getActivity()))),
                        Utils.convertFileToRequestBody(pictureFile),
                        Utils.convertStringToRequestBody(AppPreferences.getCountryCode(getActivity()))
                ).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        // Handling stops if the fragment was detached while the call was in
                        // flight, because every step below needs the activity.
                        if (getActivity() == null) {
                            return;
                        }
                        // Success needs both an HTTP success and a status of 1 in the body. Any
                        // other reply shows the body's message, or "Register Failed" when there is
                        // no body.
                        if (response.isSuccessful() && response.body().getStatus() == 1) {
                            ((LoginActivity) getActivity()).hideProgress();
                            // Stores the returned data, its api key and the logged-in flag; this
                            // branch also sets the agree-on-terms flag to false.
                            AppPreferences.setAppData(getActivity(), response.body().getData());
                            AppPreferences.setApiKey(getActivity(), response.body().getData().getApiKey());
                            AppPreferences.setLoginStatus(getActivity(), true);
                            AppPreferences.setAgreeOnTerms(getActivity(), false);
                            // Only drivers start LocationService, and the stored type is compared
                            // without regard to case.
                            if(AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")){
                                getActivity().startService(new Intent(getActivity() ,LocationService.class));
                            }
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            // CLEAR_TASK together with NEW_TASK makes HomeActivity the root of a
                            // fresh task, so Back cannot return to these screens; finish then
                            // closes the current activity as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            ((LoginActivity) getActivity()).hideProgress();
                            Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : "Register Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((LoginActivity) getActivity()).hideProgress();
                        // A network or conversion failure arrives here and shows a fixed message.
                        Toast.makeText(getActivity(), "Register Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // The same request as above without the picture part, used when no picture has
                // been processed.
                RestClient.getClientV2().registerUser(
                        Utils.convertStringToRequestBody(AppPreferences.getMobileNumber(getActivity())),
                        Utils.convertStringToRequestBody(emailEt.getText().toString()),
                        Utils.convertStringToRequestBody(AppPreferences.getToken(getActivity())),
                        Utils.convertStringToRequestBody(genderEt.getText().toString()),
                        Utils.convertStringToRequestBody(nameEt.getText().toString()),
                        Utils.convertStringToRequestBody(passwordEt.getText().toString()),
                        Utils.convertStringToRequestBody("android"),
                        Utils.convertStringToRequestBody(String.valueOf(userType)),
                        Utils.convertStringToRequestBody(AppPreferences.getCurrentCity(getActivity())),
                        Utils.convertStringToRequestBody(String.valueOf(AppPreferences.getLatitude(getActivity()))),
                        Utils.convertStringToRequestBody(String.valueOf(AppPreferences.getLongitude(getActivity()))),
                        Utils.convertStringToRequestBody(AppPreferences.getCountryCode(getActivity()))
                ).enqueue(new Callback<LoginResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Same success rule and stored values as the picture branch, except that
                        // the agree-on-terms flag is left unchanged here.
                        if (response.isSuccessful() && response.body().getStatus() == 1) {
                            ((LoginActivity) getActivity()).hideProgress();
                            AppPreferences.setAppData(getActivity(), response.body().getData());
                            AppPreferences.setApiKey(getActivity(), response.body().getData().getApiKey());
                            AppPreferences.setLoginStatus(getActivity(), true);
                            if(AppPreferences.getUserType(getActivity()).equalsIgnoreCase("USER_DRIVER")){
                                getActivity().startService(new Intent(getActivity() ,LocationService.class));
                            }
                            Intent intent = new Intent(getActivity(), HomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            ((LoginActivity) getActivity()).hideProgress();
                            Toast.makeText(getActivity(), response.body() != null ? response.body().getMessage() : "Register Failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        ((LoginActivity) getActivity()).hideProgress();
                        Toast.makeText(getActivity(), "Register Failed", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must implement FragmentCommunicator, or this cast throws ClassCastException.
        // The title is set once the activity exists.
        communicator = (FragmentCommunicator) getActivity();
        communicator.setTitle(getString(R.string.complete_your_profile));
    }
}
