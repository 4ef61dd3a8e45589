/*
 * Shows the packs the user is subscribed to and lets them unsubscribe from each one. On create, a
 * background thread reads all purchase items through the engine and builds one string map per open
 * pack in itemMaps: a fixed first entry, then combo packs, then single packs. Each map is marked
 * subscribed or not from SUBSCRIPTION_DETAILS, and only the subscribed maps become PackagesInfo
 * rows in the adapter. A row's button picks an unsubscribe route by the configured operator type:
 * a confirmation that opens a web page, an engine call whose result goes to
 * handleUnsubscriptionResult, or a dialog with SMS instructions. Some result codes rebuild the
 * rows through refreshSubscriptionState, which relies on loadPackages having filled itemMaps
 * first.
 */
package com.ellavik.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.text.StringHelpers;
import com.ellavik.android.engine.aidl.AptvEngineListener;
import com.ellavik.android.engine.aidl.AptvSubscriptionListener;
import com.ellavik.android.engine.data.dbstore.dataStore;
import com.ellavik.android.engine.data.result.AptvUnsubscriptionEnquiryResult;
import com.ellavik.android.engine.data.sessiondata.sessionData;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.AptvEngineImpl;
import com.ellavik.android.engine.helper.aptvsgduengineimpl.CustomDataThread;
import com.ellavik.android.engine.helper.subscription.AptvSubscriptionImpl;
import com.ellavik.android.model.PackagesInfo;
import com.ellavik.android.util.AlertDialogUtil;
import com.ellavik.android.util.UiUtils;
import com.ooredoo.aptv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PackagesActivity extends BaseActivity {
	public TextView statusView;
	public ListView listView;
	/**
	 * Only handed to the adapter constructor, which copies it into its own list. Rows are read
	 * from adapter.items, not from this list.
	 */
	public ArrayList<PackagesInfo> packages;
	public MyCustomAdapter adapter;
	/**
	 * Holds one map per pack, filled by loadPackages and rewritten by refreshSubscriptionState.
	 * The keys include issubscribed ("true" or "false"), itemIndex and subscribedpadata.
	 */
	public List<HashMap<String, String>> itemMaps;
	/**
	 * Counter for the itemIndex key, assigned in read order rather than in the combo-first order
	 * of itemMaps. Example: rows A (single) then B (combo) give the fixed entry 0, A 1 and B 2,
	 * while itemMaps holds the fixed entry, then B, then A.
	 */
	public int nextItemIndex;
	public ProgressDialog loadingDialog;
	/**
	 * Created lazily by showProgress and only hidden by hideProgress, so the same dialog is reused
	 * across unsubscribe attempts.
	 */
	public ProgressDialog processingDialog;

	/**
	 * Started once from onCreate. A Java Thread object cannot be started a second time, so a
	 * reload needs a new thread rather than another start on this field.
	 */
	public Thread loadThread = new Thread() {
		public void run() {
			loadPackages();
		};
	};

	/**
	 * Runs off the main thread and returns as soon as CustomDataThread is started. The real work
	 * happens in the ResultSet callback, which fills itemMaps and adapter.items and then dismisses
	 * loadingDialog.
	 */
	public final void loadPackages() {
		itemMaps = new ArrayList<HashMap<String, String>>(); // fill with
																// items
		nextItemIndex = 0;
		// Fixed first entry with index 0. It is marked not subscribed, so it never becomes an
		// adapter row.
		HashMap<String, String> virtualPack = new HashMap<String, String>();
		virtualPack.put("groupname", "Packages");
		virtualPack.put("issubscribed", "false");
		virtualPack.put("subgroupname", "Subscription Code");
		virtualPack.put("itemimage", "Promocode");
		virtualPack.put("itemIndex", "" + nextItemIndex);
		nextItemIndex++;
		itemMaps.add(virtualPack);
		final AptvEngineImpl engine = new AptvEngineImpl(this);
		List<String> columnNames = new ArrayList<String>();
		columnNames.add("SERVICE_REFERENCE_ID");// 0
		columnNames.add("PURCHASEITEM_ID_NAME");// 1
		columnNames.add("IMAGEURL");// 2
		columnNames.add("COMBOPACK");// 3
		columnNames.add("PURCHASEITEM_NAME");// 4
		columnNames.add("PITEM_CLOSED");
		columnNames.add("PURCHASEITEM_ID");
		// Engine state is prepared before the query thread starts. An existing store is kept, and
		// a new one is created only when none exists.
		engine.active = true;
		if (engine.store == null) {
			engine.store = new dataStore(engine.context);
		}
		new CustomDataThread(engine, "PURCHASE_ITEM", columnNames, null, null,
				new AptvEngineListener.ResultListener() {

					@Override
					public void ResultSet(List<HashMap<String, String>> list) {
						// A null list skips all pack building, but the UI update and the dialog
						// dismissal below still run, so the status text appears.
						if (list != null) {
							List<HashMap<String, String>> singlePacks = new ArrayList<HashMap<String, String>>();
							List<HashMap<String, String>> comboPacks = new ArrayList<HashMap<String, String>>();
							for (HashMap<String, String> entry : list) {
								// Packs whose PITEM_CLOSED is "true" (in any case) get no map and
								// use up no itemIndex.
								if(entry.get("PITEM_CLOSED")!=null && entry.get("PITEM_CLOSED").equalsIgnoreCase("true") ){
									if(sessionData.getInstance().debugEnabled){
										StringHelpers.startBuilder("Pack ").append(entry.get("PURCHASEITEM_ID_NAME")).append(" is closed").toString();
									}
								}else{
									HashMap<String, String> pack = new HashMap<String, String>();
								
									pack.put("groupname", "Packages");
									pack.put("itemname", entry.get("PURCHASEITEM_NAME"));
									pack.put("itemimage", entry.get("IMAGEURL"));
									pack.put("pitemidname",entry.get("PURCHASEITEM_ID_NAME"));
									pack.put("serviceId",entry.get("SERVICE_REFERENCE_ID"));
									pack.put("pitemname", entry.get("PURCHASEITEM_ID_NAME"));
									pack.put("pitemid", entry.get("PURCHASEITEM_ID"));
									pack.put("itemIndex", "" + nextItemIndex);
									nextItemIndex++;
						
									// check if subscribed
									List<String> columnNames = new ArrayList<String>();
									columnNames.add("PITEM_REF_NAME");
									columnNames.add("PDATA_REF_NAME");
									// Subscription is detected by querying SUBSCRIPTION_DETAILS
									// with this pack's PURCHASEITEM_ID_NAME against
									// PITEM_REF_NAME. Any row means subscribed, and the first
									// row's PDATA_REF_NAME is kept as subscribedpadata for the
									// PURCHASE_DATA lookup later.
									List<HashMap<String, String>> subscribedDetails = engine
											.queryEntries(
													"SUBSCRIPTION_DETAILS",
													entry.get("PURCHASEITEM_ID_NAME"),
													"PITEM_REF_NAME",
													columnNames);
									if (subscribedDetails != null
											&& subscribedDetails.size() > 0) {
								
										pack.put("issubscribed", "true");
										pack.put(
												"subscribedpadata",
												subscribedDetails.get(0).get(
														"PDATA_REF_NAME"));
										
									} else {
										pack.put("issubscribed", "false");
									}

									String comboPack = entry.get("COMBOPACK");
									if (comboPack != null
											&& comboPack.equalsIgnoreCase("true")) {
										pack.put("subgroupname", "Combo");
										comboPacks.add(pack);
									} else {
										pack.put("subgroupname", "Single");
										// The column list is reused for the next query, so it is
										// cleared first. Without the clear, the two subscription
										// columns would also be requested from SERVICE_REFERENCE.
										columnNames.clear();
										columnNames.add("SERVICE_REF_ID_NAME");
										List<HashMap<String, String>> serviceRefs = engine
												.queryEntries(
														"SERVICE_REFERENCE",
														entry.get("PURCHASEITEM_ID_NAME"),
														"SPURCHASEITEM_ID_NAME",
														columnNames);
										// For single packs, the IMAGEURL image is replaced by the
										// first service's PICTUREURI. This happens only when both
										// the SERVICE_REFERENCE lookup and getService return rows;
										// otherwise IMAGEURL stays.
										if (serviceRefs != null
												&& serviceRefs.size() > 0) {
											List<HashMap<String, String>> services = engine
													.getService(serviceRefs
															.get(0)
															.get("SERVICE_REF_ID_NAME"));
											if (services != null
													&& services.size() > 0) {
												pack.put("itemimage",
														services.get(0).get(
																"PICTUREURI"));
											}
										}
										singlePacks.add(pack);
									}
								}
							}
							// Combo packs are appended before single packs, and both come after
							// the fixed first entry.
							for (HashMap<String, String> cp : comboPacks) {
								itemMaps.add(cp);
							}
							for (HashMap<String, String> sp : singlePacks) {
								itemMaps.add(sp);
							}

							// Every map carries issubscribed, which is set for the fixed entry and
							// in both branches above, so this get is not null. The match ignores
							// case, so the stored "true" passes.
							for (HashMap<String, String> hm : itemMaps) {
								if (hm.get("issubscribed").equalsIgnoreCase(
										"True")) {
									PackagesInfo packInfo = new PackagesInfo(
											hm.get("itemname"),
											hm.get("groupname"),
											hm.get("pitemidname"),
											hm.get("subscribed"),
											Integer.parseInt(hm.get("itemIndex")), hm.get("pitemname"),hm.get("subgroupname"),hm.get("serviceId"),hm.get("pitemid"));
									List<String> cols = new ArrayList<String>();
									cols.add("DESCRIPTION");
									cols.add("PURCHASEDATA_ID");
									cols.add("PURCHASEDATA_ID_NAME");
									List<HashMap<String, String>> datas = engine
											.queryEntries("PURCHASE_DATA",
													hm.get("subscribedpadata"),
													"PURCHASEDATA_ID_NAME",
													cols);
									// Each PURCHASE_DATA row overwrites the three fields, so with
									// several rows the last one wins. With no rows, the fields
									// stay as the constructor left them.
									for (HashMap<String, String> dat : datas) {
										packInfo.purchaseDataDesc = dat
												.get("DESCRIPTION");
										packInfo.purchaseDataId = dat
												.get("PURCHASEDATA_ID");
										packInfo.purchaseDataIdName = dat
												.get("PURCHASEDATA_ID_NAME");
									}
									adapter.items.add(packInfo);
								}
							}

						}
						// runOnUiThread posts the view updates to the main thread.
						// notifyDataSetChanged is needed because rows come from adapter.items,
						// which was changed above.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (adapter.items.size() == 0)
									statusView.setVisibility(View.VISIBLE);
								else
									adapter.notifyDataSetChanged();
							}
						});
						loadingDialog.dismiss();
					}
				}).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_package);

		// Starts empty. The adapter copies it, so later rows go into adapter.items instead.
		packages = new ArrayList<PackagesInfo>();

		statusView = (TextView) findViewById(R.id.status);
		listView = (ListView) findViewById(R.id.packages_listView);
		// The adapter must exist before loadThread starts, because the load callback adds rows to
		// adapter.items.
		adapter = new MyCustomAdapter(getApplicationContext(),
				1, packages);
		listView.setAdapter(adapter);
		this.getActionBar().setDisplayHomeAsUpEnabled(true);

		// Created and shown before the thread starts, so the load callback always has a dialog to
		// dismiss.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Loading....");
		loadingDialog.show();
		loadThread.start();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes directly instead of calling super, then calls release on the base class's
		// requests.
		this.finish();
		requests.release();
	}
	/**
	 * Keeps its own copy in items and overrides getCount to use it, so rows are driven by items
	 * rather than by the list given to super. Callers must change items and then call
	 * notifyDataSetChanged.
	 */
	public class MyCustomAdapter extends ArrayAdapter<PackagesInfo> {

		public ArrayList<PackagesInfo> items;
		public Context context;

		/**
		 * textViewResourceId is only passed to super; getView inflates its own layout.
		 */
		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<PackagesInfo> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = new ArrayList<PackagesInfo>();
			this.items.addAll(items);
		}

		/**
		 * Stored in the row's tag so that recycled rows skip findViewById.
		 */
		public class ViewHolder {
			public TextView nameView;
			public TextView descView;
			public Button unsubscribeButton;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;

			final PackagesInfo info = items.get(position);

			// Only fresh rows are inflated and given a click listener. Recycled rows reuse both
			// through the holder.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.list_item_package, null);

				holder = new ViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.pack_name);
				holder.descView = (TextView) convertView
						.findViewById(R.id.pack_desc);
				holder.unsubscribeButton = (Button) convertView
						.findViewById(R.id.unsub_button);

				// For one operator type, the row's name, description and button are all hidden.
				// This is applied only when a row is inflated.
				if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.TIGO) {
				
					holder.nameView.setVisibility(View.GONE);
					holder.descView.setVisibility(View.GONE);
					holder.unsubscribeButton.setVisibility(View.GONE);

				}

				holder.unsubscribeButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The row's current position: a recycled row shows another pack than it was made for
								int position = (Integer) v.getTag();
								// Each check is a separate if, but operatorType holds a single
								// value, so at most one branch runs. An operator type with no
								// branch here makes the click do nothing. Most types go to
								// unsubscribeByEngineAlt, and one shows SMS instructions without
								// using the row at all.
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.BSNL) {
									PackagesInfo cp = items.get(position);
									unsubscribeBsnl(cp);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.IDEA) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngine(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONE) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.AIRTEL) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOO) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DU) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXQATAR) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBITEL) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MOBILINK) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.DOCOMO) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.ETISALAT) {
									showSmsUnsubscribeDialog();
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.MYPLEXMALAYSIA) {
									PackagesInfo cp = items.get(position);
									unsubscribeConsent(cp);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
								if (AppApplication.operatorType == AppApplication.OPERATOR_TYPES.OOREDOOOMAN) {
									PackagesInfo cp = items.get(position);
									unsubscribeByEngineAlt(cp, context);
								}
							}
						});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// This runs for both fresh and recycled rows. The listener was built for the row's
			// first position, so this tag is the only current position it can read.
			holder.unsubscribeButton.setTag(position);

			holder.nameView.setText(info.itemname);
			holder.descView.setText(info.purchaseDataDesc);

			return convertView;
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is the up arrow enabled in onCreate; pressing it closes the activity.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reconciles itemMaps with the cached subscribedpitemlist map in sessionData, which is keyed
	 * by pitemidname. A map stays "true" only if it was not "false" before and the cache holds a
	 * non-null value for its pitemidname; every other map becomes "false". So this can drop
	 * subscriptions but never add one. Example: pack X marked "true" but missing from the cache
	 * becomes "false" and drops out of the rows after the rebuild.
	 */
	public void refreshSubscriptionState() {
		HashMap<String, String> subscribedpitemlist = (HashMap<String, String>) sessionData
				.getInstance().cachedData.get("subscribedpitemlist");
		String subscribedPdata;
		for (HashMap<String, String> hm : itemMaps) {
			subscribedPdata = null;
			if (subscribedpitemlist != null) {
				subscribedPdata = subscribedpitemlist.get(hm.get("pitemidname"));
				StringHelpers.concatStrings("recreate subscribedPdata", subscribedPdata);
			}
			if (subscribedPdata != null
					&& !hm.get("issubscribed").equalsIgnoreCase("false")) {
				hm.put("issubscribed", "true");
			} else {
				hm.put("issubscribed", "false");
			}
		}
		// The rebuild mirrors the subscribed pass in loadPackages. subscribedpadata is not updated
		// here, so the PURCHASE_DATA lookup uses the value found at load time.
		if (itemMaps != null && itemMaps.size() > 0) {
			// load the subscribed ones from refreshed itemMaps
			final AptvEngineImpl engine = new AptvEngineImpl(this); // 'this' is the
																// activity
														// context
			adapter.items.clear();
			for (HashMap<String, String> hm : itemMaps) {
				if (hm.get("issubscribed").equalsIgnoreCase("True")) {
					PackagesInfo packInfo = new PackagesInfo(
							hm.get("itemname"), hm.get("groupname"),
							hm.get("pitemidname"), hm.get("subscribed"),
							Integer.parseInt(hm.get("itemIndex")), hm.get("pitemname"),hm.get("subgroupname"),hm.get("serviceId"),hm.get("pitemid"));
					List<String> cols = new ArrayList<String>();
					cols.add("DESCRIPTION");
					cols.add("PURCHASEDATA_ID");
					cols.add("PURCHASEDATA_ID_NAME");
					List<HashMap<String, String>> datas = engine
							.queryEntries("PURCHASE_DATA",
									hm.get("subscribedpadata"),
									"PURCHASEDATA_ID_NAME", cols);
					for (HashMap<String, String> dat : datas) {
						packInfo.purchaseDataDesc = dat
								.get("DESCRIPTION");
						packInfo.purchaseDataId = dat
								.get("PURCHASEDATA_ID");
						packInfo.purchaseDataIdName = dat
								.get("PURCHASEDATA_ID_NAME");
					}
					adapter.items.add(packInfo);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adapter.items.size() == 0)
						statusView.setVisibility(View.VISIBLE);
					else
						adapter.notifyDataSetChanged();
				}
			});
			loadingDialog.dismiss();
		}
	}
	/**
	 * Not cancelable, so the only way out is OK, which closes the whole activity rather than just
	 * the dialog.
	 */
	public final void showSmsUnsubscribeDialog() {
		AlertDialog alrtDlg = new AlertDialog.Builder(PackagesActivity.this).create();
		alrtDlg.setTitle("Please Send the SMS to Unsubscribe.");
		String msgStr = "To Unsubscribe .\n" + "Daily Pack SMS CPLD to 1111 \n"
				+ "Weekly Pack SMS CPLW to 1111 \n"
				+ "Monthly Pack SMS CPLM to 1111";
		alrtDlg.setMessage(msgStr);
		alrtDlg.setCancelable(false);
		alrtDlg.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		alrtDlg.show();
	}
	/**
	 * On "Yes", opens WebViewActivity with the built address in the "url" extra; "No" does
	 * nothing. The address joins the sgduip string resource, the deactivation path with the pack's
	 * pitemidname and an empty pdata, the serviceId and msisdn parts from
	 * StringHelpers.appendToSession, and mode=APP_CLIENT.
	 */
	public final void unsubscribeConsent(final PackagesInfo pItem) {
		AlertDialogUtil.showNoticeDialog(PackagesActivity.this,"Unsubscribe", "Do You want to Unsubscribe?", "Yes","No", new AlertDialogUtil.NoticeDialogListener() {
			
			@Override
			public void onLeftButtonClicked() {
				Intent webintent = new Intent(PackagesActivity.this,
						WebViewActivity.class);
				StringBuilder sb =StringHelpers.startBuilder("http://");sb.append(PackagesActivity.this.getString(R.string.sgduip));
				sb.append("/ChargingConsent/ConsentDeActivation.action?pitem="+ pItem.pitemidname+"&pdata=");
				sb.append("&serviceId=");
				sb.append(StringHelpers.appendToSession(sb, pItem.serviceId, "&msisdn=").msisdn);
				sb.append("&mode=APP_CLIENT");
				webintent.putExtra(
						"url",sb.toString());
				startActivity(webintent);
			}
			
			@Override
			public void onRightButtonClicked() {
			}
		});
	}
	
	/**
	 * On "Yes", shows the progress dialog, then asks AptvSubscriptionImpl to unsubscribe by
	 * pitemidname with two null arguments. The listener passes the result to
	 * handleUnsubscriptionResult, which hides the progress dialog in every branch.
	 */
	public final void unsubscribeByEngineAlt(final PackagesInfo pItem, final Context context){
		AlertDialogUtil.showNoticeDialog(PackagesActivity.this, "Unsubscribe","Do You want to Unsubscribe?", "Yes","No", new AlertDialogUtil.NoticeDialogListener() {
			@Override
			public void onLeftButtonClicked() {
				//unsubscribe the user
				showProgress();
				AptvSubscriptionImpl aptv = new AptvSubscriptionImpl(context);
				aptv.unsubscribe(pItem.pitemidname,null, null, new AptvSubscriptionListener.UnsubcriptionListener() {
					
					@Override
					public void unsubscriptionResponse(AptvUnsubscriptionEnquiryResult result) {
						handleUnsubscriptionResult(result);
					}
				});
				
			}
			@Override
			public void onRightButtonClicked() {
			}
		});
		
	}
	
	/**
	 * Same body as unsubscribeByEngineAlt; only the operator types routed here differ.
	 */
	public final void unsubscribeByEngine(final PackagesInfo pItem, final Context context) {
		AlertDialogUtil.showNoticeDialog(PackagesActivity.this, "Unsubscribe","Do You want to Unsubscribe?", "Yes","No", new AlertDialogUtil.NoticeDialogListener() {
			@Override
			public void onLeftButtonClicked() {
				//unsubscribe the user
				showProgress();
				AptvSubscriptionImpl aptv = new AptvSubscriptionImpl(context);
				aptv.unsubscribe(pItem.pitemidname,null, null, new AptvSubscriptionListener.UnsubcriptionListener() {
					
					@Override
					public void unsubscriptionResponse(AptvUnsubscriptionEnquiryResult result) {
						handleUnsubscriptionResult(result);
					}
				});
			}
			
			@Override
			public void onRightButtonClicked() {
				
			}
		});
	}
	/**
	 * Like unsubscribeConsent, but it targets the unsubscription path and adds no mode parameter.
	 * pdata is filled with the pack's purchaseDataIdName, which is set only when a PURCHASE_DATA
	 * row matched.
	 */
	public final void unsubscribeBsnl(final PackagesInfo pItem) {
		AlertDialogUtil.showNoticeDialog(PackagesActivity.this, "Unsubscribe","Do You want to Unsubscribe?", "Yes","No", new AlertDialogUtil.NoticeDialogListener() {
			@Override
			public void onLeftButtonClicked() {
				Intent webintent = new Intent(PackagesActivity.this,
						WebViewActivity.class);
				StringBuilder sb = StringHelpers.startBuilder("http://");
				sb.append(PackagesActivity.this.getString(R.string.sgduip));
				sb.append("/BSNLUnsubscription/Unsubscription?pitem="
						+ pItem.pitemidname + "&pdata="
						+ pItem.purchaseDataIdName + "&serviceId=");
				sb.append(StringHelpers.appendToSession(sb, pItem.serviceId, "&msisdn=").msisdn);

				webintent.putExtra(
						"url",
						sb.toString());
				startActivity(webintent);
			}

			@Override
			public void onRightButtonClicked() {

			}
		});

	}
	/**
	 * Checks httpStatus first: anything other than 200 shows the network error, and statusCode is
	 * not looked at. With 200, codes 0 and 133 rebuild the rows from the cache, 131 only shows a
	 * message, 135 shows a message that depends on the operator type, and any other code shows a
	 * retry message.
	 */
	public void handleUnsubscriptionResult(
			AptvUnsubscriptionEnquiryResult result) {
		StringHelpers.startBuilder("arg0.responseCode  :").append(result.statusCode).toString();
		if(result.httpStatus!=200){
			//show network error
			hideProgress();
			UiUtils.showMessage(getApplicationContext().getString(R.string.NetworkError),this);
		}
		else if(result.statusCode == 0){
			Toast.makeText(
					getApplicationContext(),
					"Package Unsubscribed",
					Toast.LENGTH_LONG).show();
			 refreshSubscriptionState();
			 hideProgress();
		}
		else if(result.statusCode == 131){
			hideProgress();
			Toast.makeText(
					getApplicationContext(),
					" Thank you for your Request. It is InProgress.",
					Toast.LENGTH_LONG).show();
		}else if(result.statusCode == 133){
			refreshSubscriptionState();
			hideProgress();
			Toast.makeText(
					getApplicationContext(),
					"Thank you for your Request. It is InProgress.",
					Toast.LENGTH_LONG).show();
		}else if(result.statusCode == 135
				&& AppApplication.operatorType == AppApplication.OPERATOR_TYPES.VODAFONEQATAR){
			hideProgress();
			Toast.makeText(getApplicationContext(), "Sorry, we were not able to process your request. Please try after some time.", Toast.LENGTH_LONG).show();
		}else if(result.statusCode == 135) {
			hideProgress();
			Toast.makeText(
					getApplicationContext(),
					"Unsuccess Sorry! Your subscription might not active at charging level.",
					Toast.LENGTH_LONG).show();
			
		} else {
			hideProgress();
			Toast.makeText(getApplicationContext(), "Sorry, we were not able to process your request. Please try after some time.", Toast.LENGTH_LONG).show();
		}
		
	}
	/**
	 * Hides rather than dismisses, so the dialog object stays for showProgress to reuse.
	 */
	public void hideProgress() {
		if (processingDialog != null && processingDialog.isShowing()) {
			processingDialog.hide();
		}
		
	}
	/**
	 * The first call creates and shows the dialog through ProgressDialog.show, and later calls
	 * show the stored one again. It is made non-cancelable so the user waits for
	 * handleUnsubscriptionResult to hide it.
	 */
	public void showProgress() {
		if (processingDialog == null) {
			processingDialog = ProgressDialog.show(this, "",
					"Processing...");
		}
		processingDialog.setCancelable(false);
		processingDialog.show();
		
	}
	
	
	
}
