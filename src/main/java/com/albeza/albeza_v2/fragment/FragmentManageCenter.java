/*
 * Builds the management-center screen: it shows the user's masked phone and name, account balance,
 * subsidy balance, weekly and historical profit, and a pending-count badge, and routes taps to
 * other activities. onCreateView wires three loaders, then initViews fills the static views and
 * starts every fetch, and bindListeners attaches handlers afterwards. AccountInfoQuery results go
 * to dataListener, which branches on the business code. A 224105 success also starts the gRPC
 * profit query of type 2. Pull-to-refresh, onActivityResult and onResume re-run subsets of these
 * fetches; the gRPC callback and dataListener.onComplete both end the pull-to-refresh spinner.
 */
package com.albeza.albeza_v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.albeza.account.proto.AccountProto;
import cn.albeza.account.proto.BalanceRecord;
import cn.albeza.account.proto.ProfitServiceGrpc;

import com.albeza.albeza_v2.activity.ABBaseActivity;
import com.albeza.albeza_v2.activity.AgentManageActivity;
import com.albeza.albeza_v2.activity.ApplyforDevicesActivity;
import com.albeza.albeza_v2.activity.CjtInComeActivity;
import com.albeza.albeza_v2.activity.DeviceManageActivity;
import com.albeza.albeza_v2.activity.NewsCenterActivity;
import com.albeza.albeza_v2.activity.PersonManageActivity;
import com.albeza.albeza_v2.activity.SettingActivity;
import com.albeza.albeza_v2.activity.ShareBenefitTXActivity;
import com.albeza.albeza_v2.activity.SubsidyTXActivity;
import com.albeza.albeza_v2.activity.WeekTradeActivity;
import com.albeza.albeza_v2.activity.WithdrawalRecordActivity;
import com.albeza.albeza_v2.app.MyApplication;
import com.albeza.albeza_v2.model.UserInfo;
import com.albeza.albeza_v2.request.AccountInfoQuery;
import com.albeza.albeza_v2.request.AgentNameLoader;
import com.albeza.albeza_v2.request.BusinessCodes;
import com.albeza.albeza_v2.request.SettingsLoader;
import com.albeza.albeza_v2.util.ApiConstants;
import com.albeza.albeza_v2.util.AppUtils;
import com.albeza.albeza_v2.util.DateTimeUtils;
import com.albeza.albeza_v2.util.GrpcClient;
import com.albeza.albeza_v2.util.MoneyUtil;
import com.albeza.albeza_v2_ytb.R;
import com.albeza.v2_library.dialog.ConfirmDialog;
import com.albeza.v2_library.dialog.DialogFactory;
import com.albeza.v2_library.log.LogUtils;
import com.albeza.v2_library.util.ActivityNavigator;
import com.albeza.v2_library.pulltorefresh.PullToRefreshBase;
import com.albeza.v2_library.pulltorefresh.PullToRefreshScrollView;
import com.albeza.v2_library.view.HorizontalItemView;
import com.albeza.v2_library.view.TitleBar;

import io.grpc.ManagedChannel;

import java.util.concurrent.TimeUnit;

public class FragmentManageCenter extends ABBaseFragment implements View.OnClickListener {
	private View rootView;
	private HorizontalItemView settingItem, deviceItem, cjtIncomeItem;
	private PullToRefreshScrollView refreshScrollView;
	private TextView posManageText, agentManageText, personManageText, profitText,
			historySubsidyText, subsidyBalanceText, profitText2, agentNameText, phoneText, balanceText;
	private TitleBar titleBar;
	private Context context;
	private LinearLayout managerLayout, profitLayout, historyProfitLayout, historySubsidyLayout
			, userInfoLayout, subsidyBalanceLayout, balanceLayout;
	private ConfirmDialog logoutDialog, tipDialog;
	private ImageView promptImage;
	private AccountInfoQuery dataRequester;
	private SettingsLoader balanceLoader;
	private AgentNameLoader agentInfoLoader;
	private final int balanceRequestType = 2;
	private final int profitRequestType = 3;
	/**
	 * Both of these are overwritten only by a successful 224106 query. Until then a subsidy
	 * withdrawal opens with "0" for each.
	 */
	private String defaultStatus="0";
	private String retainAmount="0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_manage_center, container, false);
		context = getContext();
		dataRequester = new AccountInfoQuery();
		// The same listener instance serves every query; onSuccess tells 224105 and 224106 apart
		// by the business code it receives.
		dataRequester.setCallback(dataListener);
		balanceLoader = new SettingsLoader();
		balanceLoader.setCallback(new SettingsLoader.SettingsCallback() {
			@Override
			public void onFailure(String errorMessage) {
				LogUtils.log(errorMessage);
			}

			@Override
			public void onSuccess(String historySubsidy) {
				historySubsidyText.setText(""+ MoneyUtil.format(historySubsidy));
			}
		});
		// initViews must run before bindListeners: loadData, called from initViews, is what looks
		// up subsidyBalanceLayout, and bindListeners attaches a click listener to it.
		initViews();
		bindListeners();
		return rootView;
	}

	private void initViews() {
		titleBar = findView(R.id.title_bar);
		titleBar.setShowLeft(View.GONE);
		titleBar.setTiteTextView("管理中心");
		titleBar.setTiteTextViewColor(R.color.gray_text_color_33333);
		titleBar.setTitleBg(R.color.white);
		titleBar.setShowRight(View.VISIBLE);
		titleBar.setRightResource(R.drawable.icon_message);

		refreshScrollView = findView(R.id.pull_refresh_scroll_view);

		//历史总分润
		historyProfitLayout = findView(R.id.ll_histzongfenrun);
		profitText = findView(R.id.tv_history_fenrun);

		historySubsidyText = findView(R.id.tv_tv_history_butie);
		historySubsidyLayout = findView(R.id.ll_histzongbutie);
		userInfoLayout = findView(R.id.ll_userinfo);
		// INVISIBLE keeps the block's space in the layout. Its text is still filled by
		// balanceLoader's onSuccess, so only this line controls whether it shows.
		historySubsidyLayout.setVisibility(View.INVISIBLE);

		//手机号
		phoneText = findView(R.id.tv_phone);
		String phone = UserInfo.getUserInfo2SP().getPhone();
		phoneText.setText(AppUtils.maskMiddle(phone));
		//机构名称
		agentNameText = findView(R.id.tv_agent_name);
		agentNameText.setText(UserInfo.getUserInfo2SP().getUserName());
		managerLayout = findView(R.id.lLayout_manager);
		settingItem = findView(R.id.hiv_setting);
		deviceItem = findView(R.id.hiv_device);
		cjtIncomeItem = findView(R.id.alert_cjtincome);

		posManageText = findView(R.id.pos_manage);
		agentManageText = findView(R.id.agent_manage);
		personManageText = findView(R.id.person_manage);
		balanceLayout = findView(R.id.rl_balance);
		profitLayout = findView(R.id.rl_profit);

		balanceText = findView(R.id.tv_balance);
		profitText2 = findView(R.id.tv_profit);
		promptImage = findView(R.id.iv_prompt);
		// sales
		if ("0".equals(UserInfo.getUserInfo2SP().getRole())) {
			userInfoLayout.setVisibility(View.GONE);
			managerLayout.setVisibility(View.GONE);
			Drawable drawable = getResources().getDrawable(R.drawable.sales);
			agentNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			agentNameText.setCompoundDrawablePadding(10);
		} else if ("1".equals(UserInfo.getUserInfo2SP().getRole())) {
			userInfoLayout.setVisibility(View.VISIBLE);
			managerLayout.setVisibility(View.VISIBLE);
			Drawable drawable = getResources().getDrawable(R.drawable.home_head_admin);
			agentNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
			agentNameText.setCompoundDrawablePadding(10);
		}
		loadData();
		loadPendingCount();
	}

	/**
	 * Starts the account query 224105, the full profit total (type 3) and the history subsidy
	 * fetch. It then looks up the subsidy views so the 224106 result has somewhere to land. The
	 * calls run independently and report through separate callbacks.
	 */
	private void loadData() {
		dataRequester.query("224105");
		loadAccountInfo(3);
		balanceLoader.fetch();

		//商户分润比例补贴
		subsidyBalanceLayout = findView(R.id.rl_subsidiesBalance);
		subsidyBalanceText = findView(R.id.tv_subsidiesBalance);
		dataRequester.query("224106");

	}

	/**
	 * Called with the count from AgentNameLoader. "0" clears the right-hand text; any other value
	 * is appended to the str_pendingmsg resource, so "3" shows that text followed by 3. The null
	 * check covers a result arriving when deviceItem has not been assigned.
	 */
	private void showPendingCount(String pendingCount) {
		if (deviceItem != null) {
			if (!pendingCount.equals("0")) {
				String text = String.format(getResources().getString(R.string.str_pendingmsg) + "%s", pendingCount);
				deviceItem.setRightText(text);
			} else {
				deviceItem.setRightText("");
			}
		}
	}

	private void bindListeners() {
		titleBar.setRightOnClickListener(new TitleBar.OnRightClickListener() {
			@Override
			public void onRightClick(View view) {
				//消息中心
				ActivityNavigator.start(getContext(), NewsCenterActivity.class, null, 0);
				// Opening the message center counts as reading the messages: the plain icon and
				// the cleared global flag keep refreshMessageIcon from showing the new-message
				// icon again on resume.
				titleBar.setRightResource(R.drawable.icon_message);
				MyApplication.getInstance().hasNewMessage = false;
			}
		});
		refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				dataRequester.query("224105");
				loadPendingCount();
				//商户分润补贴余额
				dataRequester.query("224106");

				loadAccountInfo(3);
				balanceLoader.fetch();

				refreshMessageIcon();
			}
		});
		settingItem.setOnClickListener(this);
		deviceItem.setOnClickListener(this);
		cjtIncomeItem.setOnClickListener(this);
		posManageText.setOnClickListener(this);
		agentManageText.setOnClickListener(this);
		personManageText.setOnClickListener(this);
		balanceLayout.setOnClickListener(this);
		profitLayout.setOnClickListener(this);
		subsidyBalanceLayout.setOnClickListener(this);
		promptImage.setOnClickListener(this);
		historyProfitLayout.setOnClickListener(this);
	}

	/**
	 * Each call creates a fresh loader and replaces the field, so a result from an earlier loader
	 * still reaches showPendingCount through its own callback.
	 */
	private void loadPendingCount() {
		agentInfoLoader = new AgentNameLoader();
		agentInfoLoader.setCallback(new AgentNameLoader.NameCallback() {
			@Override
			public void onResult(String count) {
				showPendingCount(count);
			}
		});
		agentInfoLoader.fetch();
	}

	@Override
	protected void loadAccountInfo(int type) {
		// The loading indicator opened here is closed only in onResult, so every outcome of the
		// call has to reach it.
		showLoading();
		GrpcClient.getInstance().call(ApiConstants.ApiCodes.HOST, ApiConstants.ApiCodes.PORT, type, new GrpcClient.GrpcCallback() {

			@Override
			public Object doRequest(ManagedChannel channel, int type) {
				// A blocking stub with a 20-second deadline. The request type picks the query: 2
				// sends the current date-time, 3 sends an empty queryDate.
				ProfitServiceGrpc.ProfitServiceBlockingStub stub = ProfitServiceGrpc.newBlockingStub(channel).withDeadlineAfter(20, TimeUnit.SECONDS);
				switch (type) {
					case 2:
						BalanceRecord.ProfitRequest m = new BalanceRecord.ProfitRequest();
						m.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
						m.agentNode = UserInfo.getUserInfo2SP().getAgentNode();
						m.queryDate = DateTimeUtils.getCurrentDateTime();
						m.version = "3.0.0";
						return stub.queryProfit(m);
					case 3:
						BalanceRecord.ProfitRequest m2 = new BalanceRecord.ProfitRequest();
						m2.agentNo = UserInfo.getUserInfo2SP().getAgentNo();
						m2.agentNode = UserInfo.getUserInfo2SP().getAgentNode();
						m2.queryDate = "";
						m2.version = "3.0.0";
						return stub.queryProfit(m2);
				}

				// Any type other than 2 or 3 builds no request; onResult then sees null and shows
				// the failure toast.
				return null;
			}

			@Override
			public void onResult(Object result, int type) {
				hideLoading();
				// Shared with dataListener.onComplete, so whichever request finishes first ends
				// the pull-to-refresh animation.
				if (refreshScrollView.isRefreshing()) {
					refreshScrollView.onRefreshComplete();
				}
				if (result == null) {
					Toast.makeText(context, "查询账户信息失败", Toast.LENGTH_SHORT).show();
					return;
				}

				switch (type) {
					case 2:
						BalanceRecord.ProfitResponse m = (BalanceRecord.ProfitResponse) result;
						// Only the exact string "false" counts as failure. Any other header value,
						// null included, falls through and the amount is shown.
						if ("false".equals(m.header.succeed)) {
							Toast.makeText(context, m.header.message, Toast.LENGTH_SHORT).show();
							return;
						}
						// Type 2 fills profitText2, the weekly figure behind rl_profit; type 3
						// fills profitText, the history total behind ll_histzongfenrun.
						profitText2.setText("" + MoneyUtil.format(m.amount));
						break;
					case 3:
						BalanceRecord.ProfitResponse m2 = (BalanceRecord.ProfitResponse) result;
						if ("false".equals(m2.header.succeed)) {
							Toast.makeText(context, m2.header.message, Toast.LENGTH_SHORT).show();
							return;
						}
						profitText.setText("" + MoneyUtil.format(m2.amount));
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.hiv_setting://设置
				ActivityNavigator.start(context, SettingActivity.class, null, 0);
				break;
			case R.id.pos_manage://pos管理
				ActivityNavigator.start(context, DeviceManageActivity.class, null, 0);
				break;
			case R.id.agent_manage://机构管理
				ActivityNavigator.start(context, AgentManageActivity.class, null, 0);
				break;
			case R.id.person_manage://个人管理
				ActivityNavigator.start(context, PersonManageActivity.class, null, 0);
				break;
			case R.id.hiv_device://设备申请
				// Request code 100 is shared by this and the other launched activities;
				// onActivityResult reloads the balances when any of them returns RESULT_OK.
				startActivityForResult(new Intent(context, ApplyforDevicesActivity.class), 100);
				break;
			case R.id.rl_profit://本周分润
				Bundle bundle = new Bundle();
				bundle.putString("intent_flag", "week_profit");
				ActivityNavigator.start(context, WeekTradeActivity.class, bundle, 0);
				break;
			case R.id.rl_balance:
				startActivityForResult(new Intent(context, ShareBenefitTXActivity.class), 100);
				break;
			//商户分润补贴
			case R.id.rl_subsidiesBalance:
				// Derives the withdrawable subsidy as the displayed balance minus the retained
				// amount, treating blank values as 0. Example: balance "120.50" and retainAmount
				// "20.00" give 100.5, which is formatted; with a retain of 150.00 the difference
				// is -29.5, so "0.00" is sent. Both strings must parse as doubles.
				String balance=subsidyBalanceText.getText().toString().trim();
				Bundle bundle2 = new Bundle();
				if(TextUtils.isEmpty(balance)){
					balance="0";
				}
				if(TextUtils.isEmpty(retainAmount)){
					retainAmount="0";
				}
				double canCashBalance=Double.parseDouble(balance)-Double.parseDouble(retainAmount);
				bundle2.putString("subsidiesBalance",canCashBalance<=0?"0.00":MoneyUtil.format(String.valueOf(canCashBalance)));
				bundle2.putString("defaultStatus",defaultStatus);
				// The extra key is spelled "retianAmount"; the receiving activity must read that
				// exact key.
				bundle2.putString("retianAmount",retainAmount);

				Intent intent=new Intent(context, SubsidyTXActivity.class);
				intent.putExtras(bundle2);
				startActivityForResult(intent, 100);
				break;
			case R.id.alert_cjtincome:
				ActivityNavigator.start(context,CjtInComeActivity.class,null,0);
				break;
			case R.id.iv_prompt:
				showTipDialog();
				break;
			case R.id.ll_histzongfenrun:
				ActivityNavigator.start(context,WithdrawalRecordActivity.class,null,0);
				break;
		}
	}

	/**
	 * 退出弹窗
	 */
	private void showLogoutDialog() {
		// The dialog is built once and reused. Confirming clears the stored user info, sends the
		// user to the home screen in a new task and then closes the app through the hosting
		// activity, which must be an ABBaseActivity.
		if (logoutDialog == null) {
			logoutDialog = DialogFactory.createConfirmDialog(context, "温馨提醒", "您确定要退出吗？", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfo.removeUserInfo();
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.HOME");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					((ABBaseActivity) getActivity()).exitApp();
				}
			});
		}
		if (!logoutDialog.isShowing()) {
			logoutDialog.show();
		}
	}

	/**
	 * 提示弹窗
	 */
	private void showTipDialog() {
		if (tipDialog == null) {
			tipDialog = DialogFactory.createMessageDialog(context, "温馨提醒", "当天的分润，为保障数据的完整，\n在第二个工作日核算后自动入账户余额.", "确  定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							tipDialog.cancel();
						}
					});
		}
		// The dialog is built before this guard, but it is shown only while the fragment has a
		// context and is attached, and only when it is not already on screen.
		if (context == null || isDetached()) {
			return;
		}
		if (!tipDialog.isShowing()) {
			tipDialog.show();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Only the two account queries and the pending count are
		// reloaded. The weekly profit still refreshes because a 224105 success starts type 2, but
		// the history total and history subsidy do not.
		if (100 == requestCode && -1 == resultCode) {
			dataRequester.query("224105");
			loadPendingCount();
			dataRequester.query("224106");
		}
	}

	@Override
	public void onResume() {
		// Runs on every resume and on pull-to-refresh, so the icon follows the global
		// hasNewMessage flag that the message button clears.
		refreshMessageIcon();
		super.onResume();
	}

	private void refreshMessageIcon() {
		if (MyApplication.getInstance().hasNewMessage) {
			titleBar.setRightResource(R.drawable.icon_new_message);
		} else {
			titleBar.setRightResource(R.drawable.icon_message);
		}
	}

	/**
	 * The result type is inferred from the assignment target, so a mismatched view type throws
	 * ClassCastException there. It works only after onCreateView has inflated rootView.
	 */
	public <T extends View> T findView(int id) {
		return rootView.findViewById(id);
	}

	//账户查询回调
	private final AccountInfoQuery.QueryCallback dataListener = new AccountInfoQuery.QueryCallback() {
		@Override
		public void onStart() {
			showLoading();
		}

		@Override
		public void onError(String message) {
			showError(message);
		}

		@Override
		public void onSuccess(AccountProto.AccountResponse result, @BusinessCodes.BusinessCodeType String bcode) {
			// Only the first entry of accounts is read, and it is formatted before the branch, for
			// either business code.
			String response = MoneyUtil.format(result.accounts[0].balance);

			if (TextUtils.equals(bcode, "224106")) {
				subsidyBalanceText.setText(response);
				// Blank defaultStatus or retainAmount fall back to "0". retainAmount is stored
				// already formatted, and the subsidy click parses it again as a double.
				defaultStatus=TextUtils.isEmpty(result.defaultStatus)?"0":result.defaultStatus;
				String amount=TextUtils.isEmpty(result.retainAmount)?"0":result.retainAmount;
				retainAmount=MoneyUtil.format(amount);
			}

			if (TextUtils.equals(bcode, "224105")) {
				// A balance success also refreshes the weekly profit, so every path that queries
				// 224105 updates profitText2 as well.
				loadAccountInfo(2);
				balanceText.setText(response);
			}
		}

		@Override
		public void onComplete() {
			hideLoading();
			if (refreshScrollView.isRefreshing()) {
				refreshScrollView.onRefreshComplete();
			}
		}
	};
}
