/*
 * Lists orders fetched from the game service and lets the player claim them one at a time.
 * getOrder parses the JSON reply into Order objects, each holding a list of Goods, and appends
 * them to orderArrayList. The adapter reads that list directly, and Handler messages refresh the
 * UI. Claiming a row stores its orderCode and coin amount and removes it. cancelOrders then
 * deletes the order on the server and repeats until ERROR reads "null", after which message 1
 * sends Unity the amount and the remaining order count. pd is created in getOrder and reused by
 * cancelOrders, so getOrder must have run first.
 */
package com.norvolio.games.gunball;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvolio.games.gunball.model.Good;
import com.norvolio.games.gunball.model.Order;
import com.norvolio.games.gunball.utils.AppUtil;
import com.norvolio.games.gunball.utils.NetWorkUtil;
import com.norvolio.wapplugin.http.GameService;
import com.norvolio.wapplugin.support.CommonUtils;
import com.norvolio.wapplugin.tasks.AeWapAsyncTask;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinCarAcitivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private ListView listView;
	private TextView txtView;   
	private CarAdapter carAdapter;
	private Button refrush;

	private GameService gameService;
	private String deviceId;
	private ProgressDialog pd;
	/**
	 * amount is the first Good's amount from the last claimed order, and message 1 sends it to
	 * Unity.
	 */
	private int amount = 0;
	/**
	 * orderCode is set by a row's button and cleared once the server confirms deletion.
	 */
	private String orderCode;
	
	/**
	 * The same list backs the adapter and is filled or trimmed by the tasks and click handlers.
	 */
	private ArrayList<Order> orderArrayList = new ArrayList<Order>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		deviceId = CommonUtils.getLocalMacAddress(mContext);
		setContentView(R.layout.car);
		initView();
		
		// Integer.valueOf throws NumberFormatException if the app id is not numeric.
		gameService = GameService.getInstance(Integer.valueOf(AppUtil.getAppId()), deviceId, false, true);
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			getOrder();
		} else {
			txtView.setVisibility(View.VISIBLE);
			Toast.makeText(mContext, "Sorry, no internet is available now. Please check your network status and try again.", Toast.LENGTH_LONG).show();
		}
	}
	
	private void initView() {
		listView = (ListView) findViewById(R.id.carList);
		txtView = (TextView) findViewById(R.id.carText);
		refrush = (Button) findViewById(R.id.car_refrush);
		refrush.setOnClickListener(this);
		carAdapter = new CarAdapter();
		listView.setAdapter(carAdapter);
	}

	private void getOrder() {
		new AeWapAsyncTask<String, String, String>() {
			

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// A fresh dialog is made on every load, and cancelOrders shows this same instance.
				pd = new ProgressDialog(mContext);
				pd.setCancelable(false);
				pd.setMessage("Data Loading.....");pd.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// Only the raw reply is returned here; parsing happens in onPostExecute.
				return gameService.getOrderInfo();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A reply of 10 characters or fewer is treated as no orders; for example, "[]"
				// (length 2) leads to message 3, which shows the empty text.
				if (result != null && result.length() > 10) {
					try {
						JSONArray orderList = new JSONArray(result);
						int orderListLength = orderList.length();
						if (orderListLength > 0) {
							for (int i = 0; i < orderListLength; i++) {
								JSONObject order = orderList.optJSONObject(i);
								ArrayList<Good> goodList = new ArrayList<Good>();
								// optInt yields 0 for a missing id or amount, so such Goods still
								// get added.
								JSONArray goodArray = order.optJSONArray("goodsList");
								int goodListLength = goodArray.length();
								for (int j = 0; j < goodListLength; j++) {
									JSONObject good = goodArray.optJSONObject(j);
									Good gooditem = new Good();
									gooditem.setId(good.optInt("id"));
									gooditem.setAmount(good.optInt("amount"));
									goodList.add(gooditem);
								}
								Order orderItem = new Order();
								// The "order" value becomes the code whose first letter picks the
								// icon and which cancelOrders deletes.
								orderItem.setOrderCode(order.optString("order"));
								orderItem.setOrderDesc(order.optString("des"));
								orderItem.setOrderName(order.optString("name"));
								orderItem.setGoodsList(goodList);
								orderArrayList.add(orderItem);
								
							}
							// Message 2 is sent once, after all orders are parsed, so the list
							// refreshes a single time.
							handler.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						// Malformed JSON leads to message 4, which shows the same text as a lost
						// connection.
						handler.sendEmptyMessage(4);
						e.printStackTrace();
					}

				} else {
					handler.sendEmptyMessage(3);
				}
			}

			
		}.execute("");
	}
	
	private void cancelOrders() {
		
		new AeWapAsyncTask<String, String, String>() {
			

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				
				// This reuses the dialog created in getOrder instead of making a new one.
				pd.show();
				
				
			}

			@Override
			protected String doInBackground(String... params) {
				return gameService.deleteOrder(orderCode);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				
				// A reply of 2 characters or fewer, such as "{}", is ignored.
				if (result !=null && result.length() > 2) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// Success requires optString to return the text "null"; any other value,
						// including "" for a missing key, starts another deletion of the same
						// orderCode.
						if (jsonObject.optString("ERROR") != null && jsonObject.optString("ERROR").equals("null")) {
							orderCode = null;
							handler.sendEmptyMessage(1);
						} else {
							cancelOrders();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}

			
		}.execute("");
	}

	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				pd.dismiss();
				Toast.makeText(mContext, "Coins has been added to the game", Toast.LENGTH_LONG).show();
				carAdapter.notifyDataSetChanged();
				// amount was captured when the row's button was clicked; the second message
				// reports the list size after that row was removed.
				UnityPlayer.UnitySendMessage("GamePlay", "BuyCoins", String.valueOf(amount));
				UnityPlayer.UnitySendMessage("GamePlay", "ReturnBuyCount", String.valueOf(orderArrayList.size()));
				break;
			case 2:
				pd.dismiss();
				carAdapter.notifyDataSetChanged();
				break;
			case 3:
				pd.dismiss();
				txtView.setVisibility(View.VISIBLE);
				break;
			case 4:
				pd.dismiss();
				txtView.setVisibility(View.VISIBLE);
				// Message 4 comes from a JSON parse failure but reuses the no-internet wording.
				Toast.makeText(mContext, "Sorry, no internet is available now. Please check your network status and try again.", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
				
			}
		}
		
	};
	
	/**
	 * The adapter reads orderArrayList live, so every change needs notifyDataSetChanged before the
	 * list shows it.
	 */
	class CarAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		
		public CarAdapter() {
			layoutInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return orderArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			View view = null;
			if (convertView == null) {
				view = layoutInflater.inflate(R.layout.car_item, null);
				// The holder caches the row's child views so recycled rows skip findViewById.
				viewHolder = new ViewHolder((ImageView) view.findViewById(R.id.car_item_image), (Button) view.findViewById(R.id.car_item_btn_get), (TextView) view.findViewById(R.id.car_item_desc));
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			Order order = orderArrayList.get(position);
			String txtDesc = order.getOrderDesc();
			// The order name is shown when the description is null or empty.
			if (txtDesc != null && txtDesc.length() > 0) {
				viewHolder.desc.setText(txtDesc);
			} else {
				viewHolder.desc.setText(order.getOrderName()); 
			}
			
			// A code starting with "t" or "T" gets the present icon. Otherwise the first Good's
			// amount picks the icon: below 300 gives gold100, 300–899 gold200, 900–2999 gold300,
			// and 3000 or more gold400. For example, 1000 gives gold300.
			if (order.getOrderCode().substring(0, 1).equalsIgnoreCase("t")) {
				viewHolder.icon.setBackgroundResource(R.drawable.present);
			} else if ( order.getGoodsList().get(0).getAmount() < 300 ) {
				viewHolder.icon.setBackgroundResource(R.drawable.gold100);
			} else if (order.getGoodsList().get(0).getAmount() >= 300 && order.getGoodsList().get(0).getAmount() < 900)  {
				viewHolder.icon.setBackgroundResource(R.drawable.gold200);
			} else if ((order.getGoodsList().get(0).getAmount() >= 900) && order.getGoodsList().get(0).getAmount() < 3000) {
				viewHolder.icon.setBackgroundResource(R.drawable.gold300);
			} else if (order.getGoodsList().get(0).getAmount() >= 3000) {
				viewHolder.icon.setBackgroundResource(R.drawable.gold400);
			}
			
			viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position was fixed when the row was bound. orderCode and amount both read
					// that row, so they must come before remove(position); the list is only
					// redrawn when message 1 arrives.
					orderCode = orderArrayList.get(position).getOrderCode();
					cancelOrders();
					amount = orderArrayList.get(position).getGoodsList().get(0).getAmount();
					orderArrayList.remove(position);
					
				}
			});
			
			return view;
		}

	}
	
	class ViewHolder {
		ImageView icon ;
		Button cancel;
		TextView desc;
		public ViewHolder(ImageView icon ,Button cancel ,TextView desc ) {
			this.icon = icon;
			this.cancel = cancel;
			this.desc = desc;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_refrush:
			if (NetWorkUtil.isNetworkAvailable(mContext)) {
				// The empty-state text is hidden while reloading, and the list is cleared so the
				// reload does not add the orders twice.
				txtView.setVisibility(View.INVISIBLE);
				orderArrayList.clear();
				getOrder();
			} else {
				txtView.setVisibility(View.VISIBLE);
				Toast.makeText(mContext, "Sorry, no internet is available now. Please check your network status and try again.", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
}
