/*
 * Lets the user enter a bill amount and description for an order, optionally attach a photo, and
 * send the bill to the server. Tapping the image view offers gallery or camera. The picked image
 * is copied to a temp file, previewed, and compressed in the background into pictureFile. On
 * submit the amount is validated. The bill then goes through addBill when pictureFile is null, or
 * through the multipart addBillImage when it is set. Both calls react to the response status the
 * same way: a new bill is reported to the host activity and appended to the caller's list, and a
 * cancelled order finishes the activity.
 */
package com.developer.mansour.oneminute.widget.dialogs;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverBillResponse;
import com.developer.mansour.oneminute.communication.responses.OrderBills;
import com.developer.mansour.oneminute.ui.helper.FragmentCommunicator;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.ImageCompress;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;

import id.zelory.compressor.Compressor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddBillDialog extends DialogFragment {

    FontEditText billTextbox, billDescriptionTextbox;
    FontButton addBill;
    String orderId;
    ImageView addBillIv, BillIv;
    /**
     * Set only in compressMethod's success callback, after background compression finishes. While
     * it is null, a submit takes the addBill path without a photo, including a submit made before
     * compression of a just-picked image completes.
     */
    private File pictureFile = null;
    private String image = "";
    String bill = "";
    FontTextView addBillAmountOfGoodsTv, addBillDescriptionTv, addBillTv;
    /**
     * List supplied by the caller. Each successful response appends the new bill to it in place,
     * so setOrderBills must be called before the dialog can succeed.
     */
    List<OrderBills> orderBills;

    /**
     * The order id is sent unchanged in both requests. It must be set before the user can press
     * the add button.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setImage(String image){
        this.image = image;
    }

    public void setOrderBills(List<OrderBills> orderBills) {
        this.orderBills = orderBills;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_add_bill, null);
        // The cast throws ClassCastException here if the host activity does not implement
        // FragmentCommunicator. It is done at view creation so later callbacks can use
        // communicator directly.
        communicator = (FragmentCommunicator) getActivity();

        addBill = v.findViewById(R.id.addBillBtn);
        billTextbox = v.findViewById(R.id.billTextbox);
        billDescriptionTextbox = v.findViewById(R.id.billDescriptionTextbox);
        addBillAmountOfGoodsTv = v.findViewById(R.id.addBillAmountOfGoodsTv);
        addBillDescriptionTv = v.findViewById(R.id.billDescriptionTv);
        addBillTv = v.findViewById(R.id.billTv);
        addBillIv = v.findViewById(R.id.addBillIv);
        BillIv = v.findViewById(R.id.BillIv);


        // Only the "ar" language replaces the layout's labels and hints with Arabic text. Every
        // other language keeps the texts defined in the layout.
        if (Utils.getCurrentCountryLanguage(getActivity()).equalsIgnoreCase("ar")) {
            addBillAmountOfGoodsTv.setText("إضافة فاتورة الطلب");
            addBillDescriptionTv.setText("تفاصيل الفاتورة");
            addBillTv.setText("فاتورة");
            addBill.setText("إضافة فاتورة");
            billTextbox.setHint("سعر الطلب");
            billDescriptionTextbox.setHint("تفاصيل الطلب");
        }

        addBillIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The alert takes two listeners. The first, passed after the four strings, picks
                // from the gallery and the second from the camera. Both run the same pipeline and
                // differ only in the source.
                MyDialogs.INSTANCE.showAlertDialog(getActivity(), true,
                        getString(R.string.upload_photos), getString(R.string.upload_photo_using),
                        getString(R.string.studio),
                        getString(R.string.camera_photography), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The picked Uri is turned into a File by copying it into a fresh
                                // temp file inside flatMap. The consumer therefore always receives
                                // a local file, never a content Uri.
                                RxImagePicker.with(getActivity()).requestImage(Sources.GALLERY)
                                        .flatMap(new Function<Uri, ObservableSource<File>>() {
                                            @Override
                                            public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                                                // Copy the picked image into a temp file
                                                return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                                            }
                                        })
                                        .subscribe(new Consumer<File>() {
                                            @Override
                                            public void accept(@NonNull File file) throws Exception {

                                                // compressMethod only starts the compression and
                                                // returns at once. The preview below is decoded from
                                                // the uncompressed copy, and inSampleSize 2 halves
                                                // each side: for example a 4000x3000 photo is
                                                // decoded as 2000x1500, a quarter of the pixels.
                                                compressMethod(file);
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inSampleSize = 2;
                                                BillIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                                            }
                                        });
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RxImagePicker.with(getActivity()).requestImage(Sources.CAMERA)
                                        .flatMap(new Function<Uri, ObservableSource<File>>() {
                                            @Override
                                            public ObservableSource<File> apply(@NonNull Uri uri) throws Exception {
                                                // Copy the captured image into a temp file
                                                return RxImageConverters.uriToFile(getActivity(), uri, createTempFile());
                                            }
                                        })
                                        .subscribe(new Consumer<File>() {
                                            @Override
                                            public void accept(@NonNull File file) throws Exception {
                                                // Same steps as the gallery branch: start the
                                                // background compression, then show a
                                                // half-resolution preview of the copied file.
                                                compressMethod(file);
                                                BitmapFactory.Options options = new BitmapFactory.Options();
                                                options.inSampleSize = 2;
                                                BillIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                                            }
                                        });
                            }
                        });

            }
        });


        addBill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty check comes first, so an empty field gets "Required" rather than
                // falling into the parse failure below.
                if (StringUtils.isEmpty(billTextbox.getText().toString())) {
                    billTextbox.setError("Required");
                    billTextbox.requestFocus();
                } else {
                    try {
                        // Amounts must be more than zero once rounded to the two decimals that
                        // are sent, so "0.00" or "0.001" are rejected. A non-numeric entry throws
                        // and is caught below.
                        if (Double.parseDouble(Utils.formatDecimalPlacesTwo(billTextbox.getText().toString())) > 0) {

                            if (pictureFile == null) {
                                // The amount is parsed from the two-decimal formatted text. For
                                // example "12.345" is formatted and then parsed, so the value sent
                                // is rounded to two places.
                                addBill(orderId, Double.parseDouble(Utils.formatDecimalPlacesTwo(billTextbox.getText().toString())), billDescriptionTextbox.getText().toString());
                            } else {
                                addBillImage(orderId, Double.parseDouble(Utils.formatDecimalPlacesTwo(billTextbox.getText().toString())), billDescriptionTextbox.getText().toString());
                            }
                        } else {
                            billTextbox.setError("Bill amount shouldn't be zero.");
                            billTextbox.requestFocus();
                        }
                    } catch (Exception ex) {
                        // The catch covers the whole block. Any exception thrown while starting a
                        // request also clears the field and shows the invalid-number error, not
                        // just a parse failure.
                        ex.printStackTrace();
                        billTextbox.setText("");
                        billTextbox.setError("Enter valid numbers!");
                        billTextbox.requestFocus();
                    }
                }
            }
        });
        return v;
    }

    /**
     * Assigned in onCreateView. It is used only after a status 1 response, to tell the host
     * activity that a bill was added.
     */
    FragmentCommunicator communicator;

    /**
     * Sends the bill as plain parameters: amount, description, API key and user id. When there is
     * no connection the method does nothing, with no loader and no message. Otherwise the loader
     * shown here is dismissed in whichever callback runs.
     */
    private void addBill(String orderId, double billAmount, String billDescription) {
        if(Connectivity.isConnected(getActivity())){
            MyDialogs.INSTANCE.showLoader(getActivity(), "Adding your bill");

            RestClient.getClientV2().addBill(orderId, billAmount, billDescription, AppPreferences.getApiKey(getActivity()),
                    AppPreferences.getAppData(getActivity()).getUserId()).
                    enqueue(new Callback<DriverBillResponse>() {
                        @Override
                        public void onResponse(Call<DriverBillResponse> call, Response<DriverBillResponse> response) {
                            // As in onFailure, nothing is done once the fragment is detached.
                            if (getActivity() == null) return;
                            // The loader and the dialog close before the status is checked, so
                            // they close on every response, whether success, cancellation or
                            // error.
                            MyDialogs.INSTANCE.dismissLoader(getActivity());
                            dismissAllowingStateLoss();
                            // Status 1 means the bill was stored. The amount is broadcast as text
                            // built from the double, so an entry of "12.50" parses to 12.5 and is
                            // sent to the activity as "12.5".
                            if (response.isSuccessful() && response.body().getStatus() == 1) {

                                Bundle bundle = new Bundle();
                                bundle.putString("bill", billAmount + "");
                                communicator.performAction("ADD_BILL_BROADCAST", bundle);

                                // The local record takes its id from the response and copies the
                                // amount and description. The image is empty because this path
                                // uploads no photo.
                                OrderBills addedBill = new OrderBills();
                                addedBill.setOrderBillId(response.body().getData().getOrder_bill_id());
                                addedBill.setDescription(billDescription);
                                addedBill.setImage("");
                                addedBill.setBill(String.valueOf(billAmount));
                                orderBills.add(addedBill);
                            } else if (response.isSuccessful() && response.body().getStatus() == 2) {
                                if (AppPreferences.getUserType(getActivity()).equals("USER_DRIVER")) {
                                    Utils.showToast(getActivity(), getString(R.string.customer_cancelled_order));
                                } else {
                                    Utils.showToast(getActivity(), getString(R.string.driver_cancelled_order));
                                }
                                getActivity().finish();
                            } else {
                                // A non-successful HTTP response usually has a null body; the
                                // generic error is shown then.
                                Utils.showToast(getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.error_occured));
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverBillResponse> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            } else {
                                MyDialogs.INSTANCE.dismissLoader(getActivity());
                                dismissAllowingStateLoss();
                            }
                        }
                    });
        }
    }

    /**
     * Multipart variant of addBill. The photo and every text field are wrapped as request bodies,
     * with the amount converted by String.valueOf. pictureFile must be non-null, which the submit
     * handler checks before calling.
     */
    private void addBillImage(String orderId, double billAmount, String billDescription) {
        if(Connectivity.isConnected(getActivity())){
            MyDialogs.INSTANCE.showLoader(getActivity(), "Adding your bill");

            RestClient.getClientV2().addBillImage(Utils.convertFileToRequestBody(pictureFile),
                    Utils.convertStringToRequestBody(orderId),
                    Utils.convertStringToRequestBody(String.valueOf(billAmount)),
                    Utils.convertStringToRequestBody(billDescription),
                    Utils.convertStringToRequestBody(AppPreferences.getApiKey(getActivity())),
                    Utils.convertStringToRequestBody(AppPreferences.getAppData(getActivity()).getUserId())).
                    enqueue(new Callback<DriverBillResponse>() {
                        @Override
                        public void onResponse(Call<DriverBillResponse> call, Response<DriverBillResponse> response) {
                            // Returning early when detached avoids touching the loader, the dialog
                            // or the activity after the fragment has left it.
                            if (getActivity() == null) return;
                            MyDialogs.INSTANCE.dismissLoader(getActivity());
                            dismissAllowingStateLoss();
                            if (response.isSuccessful() && response.body().getStatus() == 1) {

                                Bundle bundle = new Bundle();
                                bundle.putString("bill", billAmount + "");
                                communicator.performAction("ADD_BILL_BROADCAST", bundle);

                                OrderBills addedBill = new OrderBills();
                                addedBill.setOrderBillId(response.body().getData().getOrder_bill_id());
                                // The stored image is the value returned by the server for the
                                // uploaded photo, not the local file path.
                                addedBill.setImage(response.body().getData().getImage());
                                addedBill.setDescription(billDescription);
                                addedBill.setBill(String.valueOf(billAmount));
                                orderBills.add(addedBill);
                            } else if (response.isSuccessful() && response.body().getStatus() == 2) {
                                if (AppPreferences.getUserType(getActivity()).equals("USER_DRIVER")) {
                                    Utils.showToast(getActivity(), getString(R.string.customer_cancelled_order));
                                } else {
                                    Utils.showToast(getActivity(), getString(R.string.driver_cancelled_order));
                                }
                                getActivity().finish();
                            } else {
                                // Same fallback as addBill: the server's message when a body
                                // exists, otherwise the generic error string.
                                Utils.showToast(getActivity(), response.body() != null ? response.body().getMessage() : getString(R.string.error_occured));
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverBillResponse> call, Throwable t) {
                            if (getActivity() == null) {
                                return;
                            } else {
                                MyDialogs.INSTANCE.dismissLoader(getActivity());
                                dismissAllowingStateLoss();
                            }
                        }
                    });
        }
    }

    /**
     * Builds a unique name from the current time in milliseconds, as in "<millis>_image.jpeg",
     * inside the app's external Pictures directory. getActivity() must be attached when this is
     * called.
     */
    private File createTempFile() {
        return new File(getActivity().getExternalFilesDir(
                Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + "_image.jpeg");
    }

    /**
     * Compression runs on the io scheduler and its result is handled on the main thread. This is
     * the same thread the submit handler reads pictureFile on. If compression fails, the error is
     * ignored and pictureFile keeps its previous value, which may be null.
     */
    private void compressMethod(File actualImage) {

        new Compressor(getActivity())
                .compressToFileAsFlowable(actualImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // The uncompressed temp copy is deleted once the compressed file exists.
                        // The copy is no longer needed for upload.
                        actualImage.delete();

                        // The compressed file goes through a second resize and compress step. Its
                        // output path, not the Compressor file, becomes the upload file.
                        String finalImagePath = ImageCompress.resizeAndCompressImageBeforeSend(getActivity(), file.getAbsolutePath(), "newpath.png");

                        pictureFile = new File(finalImagePath);
                        // The intermediate Compressor output is deleted after the final resized
                        // file has been produced from it.
                        file.delete();

                        if (pictureFile == null) {
                            Toast.makeText(getActivity(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        //Do Nothing
                    }
                });
    }


}
