/*
 * Shows a list of order bills as rows that expand, lets users other than customers and shop owners
 * change each bill's amount, description and picture, and sends those changes or deletions to the
 * server. onBindViewHolder fills a row and sets its listeners, and a tap on the row content
 * expands it and only then attaches the picture and save listeners. A picked picture goes through
 * compressMethod, which keeps the result in the adapter-wide pictureFile with its row in
 * picturePosition; save then calls either saveInvoiceBill or the multipart saveInvoiceImage. Each
 * successful server call updates the list in place, rebinds the row and broadcasts the new total
 * under the action bill_updated.
 */
package com.developer.mansour.oneminute.ui.adapters;

import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.developer.mansour.oneminute.R;
import com.developer.mansour.oneminute.communication.RestClient;
import com.developer.mansour.oneminute.communication.responses.DriverBillResponse;
import com.developer.mansour.oneminute.communication.responses.OrderBills;
import com.developer.mansour.oneminute.utils.AppPreferences;
import com.developer.mansour.oneminute.utils.Connectivity;
import com.developer.mansour.oneminute.utils.ImageCompress;
import com.developer.mansour.oneminute.utils.Utils;
import com.developer.mansour.oneminute.widget.FontButton;
import com.developer.mansour.oneminute.widget.FontEditText;
import com.developer.mansour.oneminute.widget.FontTextView;
import com.developer.mansour.oneminute.widget.MyDialogs;
import com.developer.mansour.oneminute.widget.dialogs.ShowImageZoom;
import com.mlsdev.rximagepicker.RxImageConverters;
import com.mlsdev.rximagepicker.RxImagePicker;
import com.mlsdev.rximagepicker.Sources;
import com.squareup.picasso.Picasso;

import id.zelory.compressor.Compressor;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.math.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The expand state (selected, isVisible, rotationAngle) and the pending picture are single fields
 * shared by every row, so only one row is treated as open and only one picture can wait for upload
 * at a time.
 */
public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference. The save methods edit its elements and delete
     * removes from it, so the caller sees these changes too.
     */
    private List<OrderBills> OrderBills;
    private Context context;
    /**
     * Whether the selected row's panel is open. It is flipped when the already selected row is
     * tapped again, and set to true when a different row is tapped.
     */
    private boolean isVisible = false;
    /**
     * Rotation of the selected row's edit icon, in degrees. The content click only ever sets it to
     * 0 or 90.
     */
    private int rotationAngle = 0;
    /**
     * Compressed picture waiting to be uploaded. It is set by compressMethod and cleared only
     * after a successful saveInvoiceImage.
     */
    private File pictureFile = null;
    /** Position of the row that pictureFile was picked for. */
    private int picturePosition = -1;
    /**
     * Adapter position of the expanded row, or -1 when no row is selected.
     */
    int selected = -1;
    private FragmentManager fragmentManager;
    /**
     * Id of the container view that the image zoom fragment is added to.
     */
    private int id;

    public InvoiceAdapter(List<OrderBills> OrderBills, Context context, FragmentManager fragmentManager, int id) {
        this.OrderBills = OrderBills;
        this.context = context;
        this.id = id;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public InvoiceAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is inflated against parent so it gets the right layout params, but it is not
        // attached, because the RecyclerView attaches it itself.
        View v = LayoutInflater.from(context).inflate(R.layout.invoice_layout, parent, false);
        return new InvoiceAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final InvoiceAdapter.ViewHolder holder, final int position) {
        // Every bind starts collapsed with the icon turned back to 0, because a recycled holder
        // can still show the open state of another row. This is how notifyItemChanged on the old
        // selected row closes it.
        holder.expandableView.setVisibility(View.GONE);
        holder.editIv.animate().rotation(0).setDuration(10).start();
        // Customers and shop owners see bills read-only: the save and delete buttons and the
        // add-image icon are hidden, and the fields cannot take focus.
        if (AppPreferences.getUserType(context).equals("USER_CUSTOMER") ||
                AppPreferences.getUserType(context).equals("USER_SHOP_OWNER")) {
            holder.buttonsLv.setVisibility(View.GONE);
            holder.addImageIv.setVisibility(View.GONE);
            holder.amount.setFocusable(false);
            holder.description.setFocusable(false);
        }

        // For bill id 42 the header reads the localized bill label followed by "# 42".
        holder.txtBillNumber.setText(context.getString(R.string.bill) + "# " + OrderBills.get(position).getOrderBillId());
        holder.description.setText(OrderBills.get(position).getDescription());
        holder.amount.setText(OrderBills.get(position).getBill());
        // The amount line joins the localized label, the stored bill text and the currency from
        // Utils; for a stored bill of "150" it shows the label, ": 150" and then the currency.
        holder.txtBillAmount.setText(context.getString(R.string.amount) + ": " +
                OrderBills.get(position).getBill() + Utils.getCurrency(context));

        // The stored image name is joined to the media base path and passed through
        // RestClient.server. Picasso then scales it to 120 by 120 with no placeholder.
        if (OrderBills.get(position).getImage() != null &&
                !OrderBills.get(position).getImage().isEmpty()) {
            Picasso.with(context)
                    .load(RestClient.server("http://media.invoices.example/" + OrderBills.get(position).getImage()))
                    .resize(120, 120)
                    .noPlaceholder()
                    .into(holder.billIv);
        } else {

            // Setting the icon here replaces any picture a recycled holder still shows from its
            // previous row.
            holder.billIv.setImageResource(R.drawable.ic_select_image);

        }


        // The zoom fragment receives the stored image name, not the full address that Picasso
        // loads.
        holder.billIv.setOnClickListener(v -> {
            if (OrderBills.get(position).getImage() != null &&
                    !OrderBills.get(position).getImage().isEmpty()) {
                ShowImageZoom imageZoom = new ShowImageZoom();
                imageZoom.setImg_url(OrderBills.get(position).getImage());
                fragmentManager.beginTransaction().add(id, imageZoom, "Image").commit();
            } else {
                Toast.makeText(context, "Nothing to show", Toast.LENGTH_SHORT).show();
            }

        });


        // Delete asks for confirmation first. Both buttons close the dialog, and with no
        // connection nothing is sent and no message is shown.
        holder.delete.setOnClickListener(v -> MyDialogs.INSTANCE.showAlertDialog(context,
                context.getString(R.string.confirm),
                context.getString(R.string.delete_invoice_message),
                context.getString(R.string.yes), context.getString(R.string.cancel),
                (dialog, which) -> {
                    dialog.dismiss();
                    if (Connectivity.isConnected(context)) {
                        deleteInvoiceBill(position, OrderBills.get(position).getOrderBillId());

                    }
                }, (dialog, which) -> dialog.dismiss()));


        // If the tapped row is already selected, selected drops to -1 and the icon and panel flip.
        // Otherwise the old row is rebound, which closes it, and this row opens with the icon at
        // 90. For example, with row 2 open and row 5 tapped, notifyItemChanged(2) rebinds row 2
        // closed and row 5 becomes selected.
        holder.content.setOnClickListener(v -> {
            if (selected == position) {
                selected = -1;
                // Flips between the two angles: 90 becomes 0, and 0 becomes 90.
                rotationAngle = rotationAngle != 0 ? 0 : 90;
                holder.editIv.animate().rotation(rotationAngle).setDuration(150).start();
                if (isVisible) {
                    isVisible = false;
                    holder.expandableView.setVisibility(View.GONE);

                } else {
                    isVisible = true;
                    holder.expandableView.setVisibility(View.VISIBLE);

                }

            } else {
                // Rebinds the previously selected row before selected is changed, so the old index
                // is the one refreshed.
                notifyItemChanged(selected);
                selected = position;
                rotationAngle = 90;
                holder.editIv.animate().rotation(rotationAngle).setDuration(150).start();

                isVisible = true;
                holder.expandableView.setVisibility(View.VISIBLE);
            }
            final Dialog dialog = new Dialog(context);
            // The picture and save listeners are set inside the content click, so they are set
            // again on each tap of the row content. In the option dialog, the positive button
            // opens the gallery and the negative button opens the camera. The picked Uri is copied
            // into a new file from createTempFile before it is compressed.
            holder.addImageIv.setOnClickListener(view ->

                    MyDialogs.INSTANCE.showAlertDialog(context,
                            true,
                            context.getString(R.string.select_option),
                            context.getString(R.string.select_camera_or_gallery),
                            context.getString(R.string.gallery),
                            context.getString(R.string.camera), (dialogInterface, i) -> {
                                //gallery
                                RxImagePicker.with(context)
                                        .requestImage(Sources.GALLERY)
                                        .flatMap((Function<Uri, ObservableSource<File>>)
                                                uri ->  RxImageConverters.uriToFile(context, uri, createTempFile()))
                                        .subscribe(file -> {
                                            // The amount field is read as it is when the image
                                            // arrives. Text that is empty or not a number reads
                                            // as zero.
                                            compressMethod(file, position,
                                                    NumberUtils.toDouble(holder.amount.getText()
                                                            .toString()),
                                                    holder.description.getText().toString());
                                            // inSampleSize 2 decodes the preview at half width and
                                            // half height, a quarter of the pixels, so a 4000 by
                                            // 3000 photo shows as 2000 by 1500.
                                            final BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inSampleSize = 2;
                                            holder.billIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                                        });
                            }, (dialog1, which) -> {
                                //camera
                                RxImagePicker.with(context)
                                        .requestImage(Sources.CAMERA)
                                        .flatMap((Function<Uri, ObservableSource<File>>)
                                                uri -> RxImageConverters.uriToFile(context, uri, createTempFile()))
                                        .subscribe(file -> {
                                            // The camera path does the same as the gallery path:
                                            // the amount is read at arrival, the file is
                                            // compressed, and a preview at half size is shown.
                                            compressMethod(file, position,
                                                    NumberUtils.toDouble(holder.amount.getText()
                                                            .toString()),
                                                    holder.description.getText().toString());
                                            final BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inSampleSize = 2;
                                            holder.billIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
                                        });
                            }));


            // The text is compared as it stands, so after a save has stored "150.0", typing "150"
            // counts as a change and is sent again.
            holder.save.setOnClickListener(v1 -> {
                // Save is skipped only when amount and description match the stored values,
                // ignoring case, and no new picture is pending for this row. pictureFile is a
                // single field for the whole adapter; picturePosition tells whose picture it is.
                if (holder.amount.getText().toString().equalsIgnoreCase(OrderBills.get(position).getBill()) &&
                        holder.description.getText().toString().equalsIgnoreCase(OrderBills.get(position).getDescription()) &&
                        (pictureFile == null || picturePosition != position)) {
                    Toast.makeText(context, "No changes detected", Toast.LENGTH_SHORT).show();
                    dialog.cancel();
                    return;
                }
                // Rejects amounts that are empty, not a number, or not greater than zero once
                // rounded to the two decimals that are sent, such as "0.0" or "0.001".
                if (!(NumberUtils.toDouble(holder.amount.getText().toString()) > 0) ||
                        Double.parseDouble(Utils.formatDecimalPlacesTwo(holder.amount.getText().toString())) == 0) {
                    // The amount field shows an error and takes focus. Nothing is sent, but the
                    // unshown dialog is still cancelled below.
                    holder.amount.setError("Bill amount shouldn't be zero.");
                    holder.amount.requestFocus();
                } else {
                    // With no new picture for this row, only the fields are sent, together with
                    // the existing image name; otherwise the multipart upload sends the new file.
                    if (pictureFile == null || picturePosition != position) {
                        saveInvoiceBill(position,
                                OrderBills.get(position).getOrderBillId(),
                                Double.parseDouble(Utils.formatDecimalPlacesTwo
                                        (holder.amount.getText().toString())),
                                OrderBills.get(position).getImage(),
                                holder.description.getText().toString());
                    } else {
                        // Runs only when the pending picture was picked for this same row, so the
                        // upload sends the file from the row being saved.
                        saveInvoiceImage(position, OrderBills.get(position).getOrderBillId(),
                                Double.parseDouble(Utils.formatDecimalPlacesTwo
                                        (holder.amount.getText().toString())),
                                holder.description.getText().toString());

                    }
                }
                dialog.cancel();
            });
        });

    }

    @Override
    public int getItemCount() {
        return OrderBills.size();
    }

    /**
     * Holds the views of one row, looked up once when the holder is created. The fields are public
     * so the adapter's listeners can reach them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public FontEditText amount, description;
        public FontTextView txtBillNumber, txtBillAmount;
        public FontButton save, delete;
        public LinearLayout expandableView;
        public ImageView editIv, deleteIv, billIv;
        public RelativeLayout content;
        public LinearLayout buttonsLv;
        public ImageView addImageIv;

        public View layout;

        public ViewHolder(View v) {
            super(v);
            layout = v;
            content = v.findViewById(R.id.content);
            txtBillNumber = v.findViewById(R.id.Bill_Number);
            txtBillAmount = v.findViewById(R.id.Bill_Amount);
            save = v.findViewById(R.id.save);
            // The delete button is the view with id cancel in the row layout.
            delete = v.findViewById(R.id.cancel);
            description = v.findViewById(R.id.description);
            amount = v.findViewById(R.id.amount);
            addImageIv = v.findViewById(R.id.addImageIv);
            buttonsLv = v.findViewById(R.id.buttonsLv);
            expandableView = v.findViewById(R.id.expandable_view);
            editIv = v.findViewById(R.id.editIv);
            billIv = v.findViewById(R.id.billIv);

        }
    }

    /**
     * Sends the edited fields with the existing image name. Without a connection, nothing is sent
     * and no message is shown. On status 1 the list item is updated, the row is rebound closed and
     * the new total is broadcast; any other reply shows the server's message.
     */
    private void saveInvoiceBill(int position, String OrderBillId, double amount, String image,
                                 String description) {
        if (Connectivity.isConnected(context)) {
            MyDialogs.INSTANCE.showLoader(context, "Saving your bill");
            RestClient.getClientV2().updateBill(OrderBillId,
                    amount, image, description, AppPreferences.getApiKey(context),
                    AppPreferences.getAppData(context).getUserId())
                    .enqueue(new Callback<DriverBillResponse>() {
                        @Override
                        public void onResponse(Call<DriverBillResponse> call,
                                               Response<DriverBillResponse> response) {
                            // The loader is closed before the result is checked, so it closes on
                            // any HTTP reply, whether it succeeded or failed.
                            MyDialogs.INSTANCE.dismissLoader(context);
                            if (response.isSuccessful() &&
                                    response.body().getStatus() == 1) {
                                // The stored bill becomes String.valueOf(amount), so an amount of
                                // 150 is stored and shown as "150.0".
                                OrderBills.get(position).setBill(String.valueOf(amount));
                                OrderBills.get(position).setDescription(description);
                                notifyItemChanged(position);
                                // selected is reset because the rebind above has already closed
                                // the row.
                                selected = -1;
                                // Receivers registered with LocalBroadcastManager for bill_updated
                                // get the new total in the extra named bill.
                                Intent i = new Intent("bill_updated");
                                i.putExtra("bill", response.body().getData().getTotal_bill());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            } else {
                                if (context == null || response.body() == null) return;
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverBillResponse> call, Throwable t) {
                            // A network failure only closes the loader; no message is shown.
                            if (context == null) return;
                            MyDialogs.INSTANCE.dismissLoader(context);
                        }
                    });
        }
    }


    /**
     * The multipart form of saveInvoiceBill. The new file goes with the current image name, the
     * bill id, the amount as text, the description, the API key and the user id, each as its own
     * request body. pictureFile is read when this method runs, so it has to belong to position,
     * which the save listener checks.
     */
    private void saveInvoiceImage(int position, String OrderBillId, double amount,
                                  String description) {
        if (Connectivity.isConnected(context)) {
            MyDialogs.INSTANCE.showLoader(context, "Saving your bill");

            RestClient.getClientV2()
                    .updateBillImage(Utils.convertFileToRequestBody(pictureFile),
                            Utils.convertStringToRequestBody(OrderBills.get(position).getImage()),
                            Utils.convertStringToRequestBody(OrderBillId),
                            Utils.convertStringToRequestBody(String.valueOf(amount)),
                            Utils.convertStringToRequestBody(description),
                            Utils.convertStringToRequestBody(AppPreferences.getApiKey(context)),
                            Utils.convertStringToRequestBody(AppPreferences.getAppData(context).getUserId()))
                    .enqueue(new Callback<DriverBillResponse>() {
                        @Override
                        public void onResponse(Call<DriverBillResponse> call,
                                               Response<DriverBillResponse> response) {
                            // As in saveInvoiceBill, the loader closes on any HTTP reply before
                            // the status is checked.
                            MyDialogs.INSTANCE.dismissLoader(context);

                            if (response.isSuccessful() &&
                                    response.body().getStatus() == 1) {
                                OrderBills.get(position).setBill(String.valueOf(amount));
                                OrderBills.get(position).setDescription(description);
                                // Stores the server's image name so the row loads the uploaded
                                // copy, and clears pictureFile so it is not sent again.
                                OrderBills.get(position).setImage(response.body().getData().getImage());
                                pictureFile = null;
                                notifyItemChanged(position);
                                // selected is reset because notifyItemChanged rebinds the row
                                // closed.
                                selected = -1;
                                Intent i = new Intent("bill_updated");
                                i.putExtra("bill", response.body().getData().getTotal_bill());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            } else {
                                if (context == null || response.body() == null) return;
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverBillResponse> call, Throwable t) {
                            if (context == null) return;
                            // A failed upload keeps pictureFile, so a later save of the same row
                            // tries to upload the same file again.
                            MyDialogs.INSTANCE.dismissLoader(context);
                        }
                    });
        }
    }

    /**
     * Deletes on the server first and changes the list only after a reply with status 1. Without a
     * connection, nothing happens.
     */
    private void deleteInvoiceBill(int position, String OrderBillId) {
        if (Connectivity.isConnected(context)) {
            MyDialogs.INSTANCE.showLoader(context, "Deleting your bill");

            RestClient.getClientV2().deleteBill(OrderBillId,
                    AppPreferences.getApiKey(context),
                    AppPreferences.getAppData(context).getUserId())
                    .enqueue(new Callback<DriverBillResponse>() {
                        @Override
                        public void onResponse(Call<DriverBillResponse> call,
                                               Response<DriverBillResponse> response) {
                            MyDialogs.INSTANCE.dismissLoader(context);
                            if (response.isSuccessful() &&
                                    response.body().getStatus() == 1) {
                                // The item is removed from the shared list before the adapter is
                                // notified, so that the item count the RecyclerView reads already
                                // matches.
                                OrderBills.remove(position);
                                notifyItemRemoved(position);
                                // Rebinds the rows from position onward, because their listeners
                                // captured their old indexes. When row 1 of 4 is deleted, the
                                // three remaining rows from index 1 are rebound and capture their
                                // new indexes.
                                notifyItemRangeChanged(position, OrderBills.size());
                                Intent i = new Intent("bill_updated");
                                i.putExtra("bill", response.body().getData().getTotal_bill());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                            } else {
                                if (context == null || response.body() == null) return;
                                Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<DriverBillResponse> call, Throwable t) {
                            if (context == null) return;
                            MyDialogs.INSTANCE.dismissLoader(context);
                        }
                    });
        }
    }

    /**
     * Names a file in the app's external pictures directory as the current time in milliseconds
     * followed by "_image.jpeg". The picker converter copies the picked image into it.
     */
    private File createTempFile() {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + "_image.jpeg");
    }

    /**
     * Compresses a picked image and sets pictureFile to the resized result, and picturePosition to
     * the row it was picked for. The source and intermediate files are deleted afterwards. amount
     * and description are not used here. Errors are swallowed, so a failed compression leaves
     * pictureFile unchanged.
     */
    private void compressMethod(File actualImage, final int position,
                                final Double amount, final String description) {
        // Compress image on an io thread, handle the result on the main thread
        new Compressor(context)
                .compressToFileAsFlowable(actualImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // The picked source file is deleted once Compressor has produced its copy.
                    actualImage.delete();
                    // A second resize through ImageCompress writes under the name newpath.png, and
                    // the path it returns becomes the pending picture.
                    String resized = ImageCompress.resizeAndCompressImageBeforeSend
                            (context, file.getAbsolutePath(), "newpath.png");
                    pictureFile = new File(resized);
                    picturePosition = position;
                    // The Compressor output is deleted, so the file from ImageCompress is the only
                    // copy that remains.
                    file.delete();
                    if (pictureFile == null) {
                        Toast.makeText(context, context.getString(R.string.error_occured), Toast.LENGTH_SHORT).show();

                    }
                }, throwable -> {
                });
    }
}
