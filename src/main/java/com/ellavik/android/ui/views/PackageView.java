/*
 * Shows a service's subscription packages as a table, with one row per purchase item and daily,
 * weekly and monthly price columns, and starts the purchase flow for a chosen price. The caller
 * sets a context, which also creates the inflater, then calls createTable to inflate the table,
 * and loadPackages hands the service id and a PackageFetchListener to the cache manager.
 * setDataToTable sorts the subscription sets so each purchase item's sets sit together, builds one
 * PackageViewDataModel per set in that same order and groups the models in modelsByKey.
 * populateTable then walks subscriptions and models by one shared index to fill the rows. Labels,
 * prices and colors vary with AppApplication.operatorType, and a progress dialog can be shown and
 * hidden around the work.
 */
package com.ellavik.android.ui.views;

import app.text.StringHelpers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellavik.android.util.AlertDialogUtil;

import com.ellavik.android.data.PackageDataHeader;
import com.ellavik.android.data.PackageViewDataModel;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.model.BaseCardData;
import com.ellavik.android.ui.AppApplication;
import com.ellavik.android.ui.MainActivity;
import com.ellavik.android.util.FontUtil;
import com.ooredoo.aptv.R;
import com.platform.data.SubscriptionSet;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Holds the package screen's state and builds its content as a separate TableLayout returned by
 * createTable; the View itself is given no children here.
 */
public class PackageView extends View {

    public String subscriptionUrl;
    /**
     * Null until setContext is called; createTable and populateTable both inflate through it.
     */
    public LayoutInflater inflater;
    /**
     * Replaced by showProgress when the context is MainActivity; dismissProgress checks it for
     * null before use.
     */
    public ProgressDialog progressDialog;
    public String serviceId;
    public BaseCardData cardData = null;
    /**
     * One model per subscription set, appended by setDataToTable in the sorted order of
     * subscriptions, so models.get(i) describes subscriptions.get(i).
     */
    public List<PackageViewDataModel> models = new ArrayList<PackageViewDataModel>();
    /**
     * Set to the sorted list passed to setDataToTable; populateTable reads its purchase item ids,
     * durations and prices by index.
     */
    public List<SubscriptionSet> subscriptions = new ArrayList<SubscriptionSet>();
    /**
     * Bound of populateTable's outer loop; it stays zero until setDataToTable runs, and then no
     * rows are added.
     */
    public int subscriptionCount = 0;
    /**
     * Recreated on every setDataToTable call and holds the validity dates of the last set that has
     * one.
     */
    public PackageDataHeader dataHeader;
    /**
     * Set by createTable; populateTable adds its rows here, so createTable must run first.
     */
    public TableLayout table = null;
    /**
     * Maps a purchase item id to its models in insertion order; the number of keys is the number
     * of rows populateTable adds.
     */
    public HashMap<String, List<PackageViewDataModel>> modelsByKey = new HashMap<String, List<PackageViewDataModel>>();
    public TableRow loadingRow;
    public Context context;
    public AptvEngineImpl engine;
    public int selectedIndex;
    public String selectedPurchaseItemId;
    public LinearLayout tchLayout;
    public TextView monthlyHeader;
    public TextView dailyHeader;
    public boolean awaitingConfirm;
    public NetworkInfo networkInfo;
    /**
     * One listener shared by every price column; each column carries its subscription index as a
     * tag for it.
     */
    public View.OnClickListener rowClickListener = new PackageClickListener(this);

    /**
     * Static entry point with the same effect as dismissProgress, for code that holds only a
     * PackageView reference.
     */
    public static void hideProgress(PackageView view) {
        view.dismissProgress();
    }

    /**
     * Keeps the context and creates the engine that pack details are read from; inflater stays
     * null, so setContext must be called before createTable or populateTable.
     */
    public PackageView(Context ctx, String serviceIdValue, BaseCardData item) {
        super(ctx);
        serviceId = serviceIdValue;
        cardData = item;
        context = ctx;
        engine = new AptvEngineImpl(ctx);
    }


    public final void dismissProgress() {
        // Any error from dismiss is swallowed, so this can be called with no dialog or called
        // twice without throwing.
        try {
            if (null != progressDialog && progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        } catch (Throwable t) {
        }

    }

    /**
     * Shows a wait dialog only when the context is MainActivity; for any other context a dialog is
     * created but never shown.
     */
    public final void showProgress() {
        if (null == progressDialog)
            progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            // ProgressDialog.show builds and shows a new indeterminate, cancelable dialog that
            // replaces the one made above, so the setCancelable(false) call does not apply to the
            // dialog the user sees.
            progressDialog = ProgressDialog.show(mainActivity, "",
                    mainActivity.getResources().getString(R.string.pleasewaitpackageview), true, true);
            progressDialog.show();
        }
    }

    /**
     * Must run before createTable or populateTable, since both inflate through the inflater
     * created here from the new context.
     */
    public void setContext(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Builds the data models and the validity header from the given subscription sets.
     *
     * @param list subscription sets to show
     */
    public void setDataToTable(List<SubscriptionSet> list) {

        // A fresh header on each call; every set with a validTill overwrites its dates, so the
        // last such set in sorted order wins.
        dataHeader = new PackageDataHeader();
        // populateTable shows a purchase item's sets side by side, one after another: keep them
        // together, the items in the order they first come
        final List<String> itemOrder = new ArrayList<String>();
        // Records each purchase item id once, at its first position: ids A, B, A give [A, B].
        for (SubscriptionSet subs : list) if (!itemOrder.contains(subs.purchaseItemId)) itemOrder.add(subs.purchaseItemId);
        // Sorts the caller's list in place by first-seen position; Collections.sort is stable, so
        // A1, B1, A2 becomes A1, A2, B1 and each item's sets keep their order. The sort must come
        // before the models are built so that models and subscriptions share one order.
        Collections.sort(list, (a, b) -> itemOrder.indexOf(a.purchaseItemId) - itemOrder.indexOf(b.purchaseItemId));
        for (SubscriptionSet subs : list) {

            PackageViewDataModel model = new PackageViewDataModel();
            // Pack entries for this purchase item from the engine; the result may be null, which
            // counts as zero entries below.
            List<HashMap<String, String>> packDetails = engine.getPackDetails(subs.purchaseItemId);

            int cntLiveTV = 0;
            int cntVOD = 0;
            if (null != packDetails) {
                for (int j = 0; j < packDetails.size(); j++) {

                    // Entries with SERVICE_TYPE_ID "4" are counted into cntVOD and entries with
                    // "1" into cntLiveTV, case-insensitively; any other or missing type is
                    // skipped.
                    if (packDetails.get(j).get("SERVICE_TYPE_ID") != null
                            && packDetails.get(j).get("SERVICE_TYPE_ID").equalsIgnoreCase("4")) {
                        ++cntVOD;

                    } else if (packDetails.get(j).get("SERVICE_TYPE_ID") != null
                            && packDetails.get(j).get("SERVICE_TYPE_ID").equalsIgnoreCase("1")) {
                        ++cntLiveTV;
                    }
                }
            }

            model.header = subs.displayName;

            String priceLabel = "";

            // A non-empty description wins over the counts, with the number of pack entries in
            // front: 12 entries and description "Channels" give "12 Channels".
            if (null != subs.description && subs.description.length() > 0) {

                priceLabel = (null != packDetails ? packDetails.size() : 0) + " " + subs.description;
            } else {
                // With no description the label is built from the counts: 3 live entries and 5
                // video entries give "3 <live TV text> 5 <videos text> ", with a trailing space. A
                // zero count adds nothing, so with both counts zero the label stays empty.
                if (cntLiveTV > 0) {


                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                        priceLabel += cntLiveTV + " " + context.getResources().getString(R.string.subscription_type_livetv_voda) + " ";
                    } else {
                        priceLabel += cntLiveTV + " " + context.getResources().getString(R.string.subscription_type_livetv) + " ";
                    }
                }

                // For one operator type the video part starts with "and ", which gives "3 <live TV
                // text> and 5 <videos text> "; with no live entries, that label then begins with
                // "and ".
                if (cntVOD > 0) {
                    if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                        priceLabel += "and " + cntVOD + " " + context.getResources().getString(R.string.subscription_type_videos) + " ";
                    } else {
                        priceLabel += cntVOD + " " + context.getResources().getString(R.string.subscription_type_videos) + " ";
                    }
                }
            }
            // One operator type shows the raw description, even when it is empty or null, and
            // ignores the label built above.
            if (AppApplication.operatorType != AppApplication.OPERATOR_TYPES.MOBILINK) {
                model.headerLabel = priceLabel;
            } else {
                model.headerLabel = subs.description;
            }
            // The three price slots all carry the same subs.price and differ only in their labels.
            model.priceInfoArray[0] = model.new PriceInfo();
            model.priceInfoArray[1] = model.new PriceInfo();
            model.priceInfoArray[2] = model.new PriceInfo();

            model.priceInfoArray[0].priceTag = subs.price;
            model.priceInfoArray[0].priceLabel = "Best Seller";
            model.priceInfoArray[1].priceTag = subs.price;
            model.priceInfoArray[1].priceLabel = "Best Value";
            model.priceInfoArray[2].priceTag = subs.price;
            model.priceInfoArray[2].priceLabel = "GOod Deal";

            // The model is added to models and to modelsByKey in the same pass, so both follow the
            // sorted order; neither collection is cleared here.
            models.add(model);
            addToModelMap(subs.purchaseItemId, model);
            String strvaliTill = subs.validTill;
            if (null != strvaliTill) {
                // validTill is read as epoch milliseconds: "86400000" formats as 02/01/1970 when
                // the device zone is UTC. A non-numeric value throws NumberFormatException out of
                // this method.
                Date showPackValidTill = new Date(Long.parseLong(strvaliTill));
                // Uses the device's default time zone; all three header dates get the same text.
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                dataHeader.validtill_Daily = dateFormat.format(showPackValidTill);
                dataHeader.validtill_Weakly = dateFormat.format(showPackValidTill);
                dataHeader.validtill_Monthly = dateFormat.format(showPackValidTill);
            }

        }

        // The sorted list is kept by reference, and subscriptionCount is taken now, so it is not
        // updated if that list changes later.
        subscriptions = list;
        subscriptionCount = subscriptions.size();


    }

    /**
     * Groups the model under its purchase item id.
     *
     * @param purchaseItemId
     * @param model
     */
    public void addToModelMap(String purchaseItemId, PackageViewDataModel model) {
        // The first model for an id starts a new one-element list, and later ones are appended to
        // the existing list, so two sets of item A give [A1, A2]. A null id is a valid HashMap key
        // and groups like any other.
        if (null != modelsByKey) {
            List<PackageViewDataModel> list = new ArrayList<PackageViewDataModel>();

            if (!modelsByKey.containsKey(purchaseItemId)) {
                list.add(model);
                modelsByKey.put(purchaseItemId, list);
            } else if (modelsByKey.containsKey(purchaseItemId)) {
                list = modelsByKey.get(purchaseItemId);
                list.add(model);
                modelsByKey.put(purchaseItemId, list);
            }
        }
    }

    /**
     * loading packages contents
     */
    public void loadPackages() {
        // Passes the service id and a PackageFetchListener bound to this view to the cache
        // manager; this method does not fill the table itself.
        AppApplication.getCacheManager().fetchPackageModel(serviceId, context, new PackageFetchListener(this));
    }

    /**
     * Inflates the table layout, which needs setContext to have set the inflater and cardData to
     * be non-null for the title. The result is kept in table for populateTable and returned for
     * the caller to place.
     */
    public View createTable() {
        table = (TableLayout) inflater.inflate(R.layout.package_view, null);
        // Opaque light gray (197, 191, 189) behind all rows.
        int bcolor = Color.argb(255, 197, 191, 189);
        table.setBackgroundColor(bcolor);
        TextView topHeader = (TextView) table.findViewById(R.id.textview_topheader);
        topHeader.setText(cardData.getLocalTitle() + " " + context.getResources().getString(R.string.subscription_pack_text));
        // For one operator type one header column is hidden, the daily header loses its gravity
        // and the monthly header is set to the right.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
            tchLayout = (LinearLayout) table.findViewById(R.id.linearLayout_tch_2);
            tchLayout.setVisibility(View.GONE);
            dailyHeader = (TextView) table.findViewById(R.id.textview_daily_headerbold);
            dailyHeader.setGravity(Gravity.NO_GRAVITY);
            monthlyHeader = (TextView) table.findViewById(R.id.textview_monthly_headerbold);
            monthlyHeader.setGravity(Gravity.RIGHT);
        }

        loadingRow = (TableRow) table.findViewById(R.id.subscription_Loading);
        return table;
    }


    /**
     * Adds one row per purchase item group to table, filling the daily, weekly or monthly column
     * of that row from each of the group's subscriptions. It relies on subscriptions and models
     * sharing one order with each group contiguous, as setDataToTable leaves them, and on
     * createTable having run.
     */
    public void populateTable() {
        TextView header = null;
        LinearLayout layout = null;
        TextView priceView = null;
        String data = null;

        TableRow subRow = null;
        data = String.valueOf(subscriptionCount);
        TextView buttonLabel = null;
        int bgColor;

        LinearLayout linearLayout2 = null;
        LinearLayout linearLayout3 = null;
        Random rnd = new Random();

        // With sorted ids A, A, B: i=0, j=0 builds A's row from i=0 and 1, leaving i=2; j=1 builds
        // B's row from i=2, leaving i=3. The j loop then ends, the outer i++ makes i 4 and the
        // loop stops, giving two rows for two keys.
        for (int i = 0; i < subscriptionCount; i++) {
            for (int j = 0; j < modelsByKey.size(); j++) {

                subRow = (TableRow) inflater.inflate(R.layout.package_table_row, null);
                // The group is found from the current subscription, so i must point at the first
                // set of a group when a row starts.
                String ackId = subscriptions.get(i).purchaseItemId;
                List<PackageViewDataModel> dataModelList = modelsByKey.get(ackId);

                // i also advances once per model, so each subscription ends up in a single row
                for (int index = 0; index < dataModelList.size(); index++, i++) {
                    // Uses the same index as subscriptions, which is why models must be built in
                    // the sorted order.
                    PackageViewDataModel model = models.get(i);

                    layout = (LinearLayout) subRow.findViewById(R.id.linearLayout1);
                    linearLayout2 = (LinearLayout) subRow.findViewById(R.id.linearLayout2);
                    linearLayout3 = (LinearLayout) subRow.findViewById(R.id.linearLayout3);

                    header = (TextView) subRow.findViewById(R.id.textview_leftheader_bold);
                    header.setText(model.header);
                    header = (TextView) subRow.findViewById(R.id.textview_leftheader_detail);
                    header.setText(model.headerLabel);
                    model.priceInfoArray[0] = model.new PriceInfo();
                    model.priceInfoArray[1] = model.new PriceInfo();
                    model.priceInfoArray[2] = model.new PriceInfo();

                    // Duration picks the column, compared case-insensitively: P1D fills column 1,
                    // P7D column 2 and P1M column 3, and any other value fills nothing. Two sets
                    // of one item with the same duration write the same column, and the later one
                    // wins.
                    if (subscriptions.get(i).duration.equalsIgnoreCase("P1D")) {
                        if (model.priceInfoArray[0].priceTag != "") {
                            subRow.findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
                            final Drawable back = getResources().getDrawable(R.drawable.subscription_button);
                            subRow.findViewById(R.id.linearLayout1).setBackgroundDrawable(back);
                            priceView = (TextView) subRow.findViewById(R.id.textview_price_1);
                            // The price text gets a currency suffix, or a prefix with "/-", chosen
                            // by operator type; the final else covers any operator type not
                            // listed.
                            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " fils", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " AED", priceView);

                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
                                priceView.setText(StringHelpers.startBuilder("QAR ").append(subscriptions.get(i).price).toString());
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " LKR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " tsh", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " RM", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " AED", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " QAR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " Bz", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
                                StringHelpers.setTextFrom(StringHelpers.startBuilder("PKR "), subscriptions.get(i).price, "/-", priceView);
                            } else {
                                StringHelpers.setTextFrom(StringHelpers.startBuilder("\u20B9 "), subscriptions.get(i).price, "/-", priceView);
                            }
                            // The column carries index i into subscriptions and models as a tag,
                            // and the shared rowClickListener is attached to it.
                            layout.setTag(R.string.tag_view_package, i);
                            layout.setOnClickListener(rowClickListener);
                        }

                        // The badge gets text and a color but is set GONE, so it does not show.
                        // For one operator type the color is fixed; for the others it is random on
                        // each call.
                        if (model.priceInfoArray[0].priceLabel != "") {
                            buttonLabel = (TextView) subRow.findViewById(R.id.button_label_1);
                            buttonLabel.setVisibility(View.GONE);
                            buttonLabel.setText("Good Deal");
                            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                                bgColor = Color.argb(255, 110, 44, 104);
                            } else {
                                bgColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                            }
                            buttonLabel.setBackgroundColor(bgColor);
                            FontUtil.setSecondaryFont(buttonLabel);
                        }

                    }
                    // Weekly column: the same steps as the daily one, with its own views, badge
                    // text and fixed color.
                    if (subscriptions.get(i).duration.equalsIgnoreCase("P7D")) {
                        if (model.priceInfoArray[1].priceTag != "") {
                            subRow.findViewById(R.id.linearLayout2).setVisibility(View.VISIBLE);
                            final Drawable back = getResources().getDrawable(R.drawable.subscription_button);
                            subRow.findViewById(R.id.linearLayout2).setBackgroundDrawable(back);

                            priceView = (TextView) subRow.findViewById(R.id.textview_price_2);
                            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " fils", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " AED", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
                                priceView.setText(StringHelpers.startBuilder("QAR ").append(subscriptions.get(i).price).toString());
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " LKR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " tsh", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " RM", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " AED", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " QAR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " OMR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
                                StringHelpers.setTextFrom(StringHelpers.startBuilder("PKR "), subscriptions.get(i).price, "/-", priceView);
                            } else {
                                StringHelpers.setTextFrom(StringHelpers.startBuilder("\u20B9 "), subscriptions.get(i).price, "/-", priceView);
                            }

                            linearLayout2.setTag(R.string.tag_view_package, i);
                            linearLayout2.setOnClickListener(rowClickListener);
                        }
                        if (model.priceInfoArray[1].priceLabel != "") {
                            buttonLabel = (TextView) subRow.findViewById(R.id.button_label_2);
                            buttonLabel.setVisibility(View.GONE);
                            buttonLabel.setText("Go for it");
                            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                                bgColor = Color.argb(255, 135, 136, 0);
                            } else {
                                bgColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                            }
                            buttonLabel.setBackgroundColor(bgColor);
                            FontUtil.setSecondaryFont(buttonLabel);
                        }
                    }
                    // Monthly column: the same steps again, using the third set of views.
                    if (subscriptions.get(i).duration.equalsIgnoreCase("P1M")) {
                        if (model.priceInfoArray[2].priceTag != "") {
                            subRow.findViewById(R.id.linearLayout3).setVisibility(View.VISIBLE);
                            final Drawable back = getResources().getDrawable(R.drawable.subscription_button);
                            subRow.findViewById(R.id.linearLayout3).setBackgroundDrawable(back);

                            priceView = (TextView) subRow.findViewById(R.id.textview_price_3);
                            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " fils", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " AED", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
                                priceView.setText(StringHelpers.startBuilder("QAR ").append(subscriptions.get(i).price).toString());
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " LKR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " tsh", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " RM", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " AED", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " QAR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
                                StringBuilder nBuilder = new StringBuilder();
                                StringHelpers.setTextFrom(nBuilder, subscriptions.get(i).price, " OMR", priceView);
                            } else if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
                                StringHelpers.setTextFrom(StringHelpers.startBuilder("PKR "), subscriptions.get(i).price, "/-", priceView);
                            } else {
                                StringHelpers.setTextFrom(StringHelpers.startBuilder("\u20B9 "), subscriptions.get(i).price, "/-", priceView);
                            }
                            linearLayout3.setTag(R.string.tag_view_package, i);
                            linearLayout3.setOnClickListener(rowClickListener);
                        }
                        if (model.priceInfoArray[2].priceLabel != "") {
                            buttonLabel = (TextView) subRow.findViewById(R.id.button_label_3);
                            buttonLabel.setVisibility(View.GONE);
                            buttonLabel.setText("Best Value");
                            if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
                                bgColor = Color.argb(255, 212, 118, 0);
                            } else {
                                bgColor = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                            }
                            buttonLabel.setBackgroundColor(bgColor);
                            FontUtil.setSecondaryFont(buttonLabel);
                        }
                    }
                }
                // Added once per group, after all of the group's sets have filled their columns.
                table.addView(subRow);
            }
        }
    }

    /**
     * Asks the user to confirm with the message str; both dialog paths hand this view and the
     * intent to the listener built for them.
     */
    public void showPurchaseConfirm(String str, final Intent intent) {

        // One operator type gets a single-button CustomAlertDialog; all others get a notice dialog
        // with cancel and ok buttons.
        if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
            new CustomAlertDialog(context, context.getString(R.string.app_name)
                    , str, "ok", new PurchaseTermsOkListener(this, intent));
            if (context instanceof Activity) {
                ((Activity) context).isFinishing();
            }
        } else {
            AlertDialogUtil.showNoticeDialog(context, null, str, "cancel", "ok", new PurchaseTermsNoticeListener(this, intent));
        }
    }

    /**
     * Writes url and purchaseItemId into the caller's bundle under SERVICE_ID_NAME and
     * PURCHASEITEM_ID, attaches the bundle to an intent for the wireless settings screen and
     * starts it for a result with request code 2014. The context must be an Activity or the cast
     * throws ClassCastException, and the result arrives in that Activity's onActivityResult under
     * the same code.
     */
    public final void startSubscription(Bundle bundle, String url, String purchaseItemId) {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        bundle.putString("SERVICE_ID_NAME", url);
        bundle.putString("PURCHASEITEM_ID", purchaseItemId);

        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 2014);

    }

}
