/*
 * Builds the "More" screen: a list of settings rows plus a grid of recommended apps fetched from
 * the server. The host must be an IndexActivity that also implements ToggleLeftMenu. initView
 * looks up the views, and both initData and setListener depend on it having run first. initData
 * fills the title and version label, attaches the adapter and starts the request.
 * getAppInfoRequest turns the JSON into beans, drops this app's own entry and adds the rest to the
 * grid. A single click listener handles every settings row and routes each to a screen or action.
 */
package com.bririvio.weisheng.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.bririvio.weisheng.ItotemBaseFragment;
import com.bririvio.weisheng.R;
import com.bririvio.weisheng.WeiShengApplication;
import com.bririvio.weisheng.activity.AboutUsActivity;
import com.bririvio.weisheng.activity.GuideActivity;
import com.bririvio.weisheng.activity.IndexActivity;
import com.bririvio.weisheng.activity.MoreSuggestActivity;
import com.bririvio.weisheng.adapter.AppGridAdapter;
import com.bririvio.weisheng.bean.BaseDataBean;
import com.bririvio.weisheng.bean.BaseListDataBean;
import com.bririvio.weisheng.bean.ParamThree;
import com.bririvio.weisheng.bean.RecommandAppData;
import com.bririvio.weisheng.interfaces.ToggleLeftMenu;
import com.bririvio.weisheng.network.ReqJsonTask;
import com.bririvio.weisheng.network.RequestInterface;
import com.bririvio.weisheng.service.UpgradeService;
import com.bririvio.weisheng.utils.LogUtil;
import com.bririvio.weisheng.utils.ToastAlone;
import com.bririvio.weisheng.view.AppGridView;
import com.bririvio.weisheng.view.TitleLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreFragment extends ItotemBaseFragment {
	
	private IndexActivity activity;
	private ToggleLeftMenu toggleLeftMenu;
	
	private View rootView;
	private RelativeLayout help_layout;
	private RelativeLayout scoring_layout;
	private RelativeLayout udpate_layout;
	private RelativeLayout feedback_layout;
	private RelativeLayout about_layout;
	private TextView current_version;
	private TitleLayout more_title;
	private AppGridView gridview;
	private AppGridAdapter appGridAdatper;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts sit in one try, so failing either one rethrows with the ToggleLeftMenu
			// message, including when only the IndexActivity cast fails.
			this.activity = (IndexActivity) activity;
            toggleLeftMenu = (ToggleLeftMenu) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ToggleLeftMenu");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated tree is kept in rootView, so a second onCreateView returns the same views
		// instead of inflating again. It is inflated with a null parent, so no layout params from
		// the container are applied.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.more_layout, null, false);
		}
		return rootView;
	}

	@Override
	protected void initView() {
		// getView() returns the view made in onCreateView, so this lookup only works once the view
		// exists.
		help_layout = (RelativeLayout) getView().findViewById(R.id.help_layout);
		scoring_layout = (RelativeLayout) getView().findViewById(R.id.scoring_layout);
		udpate_layout = (RelativeLayout) getView().findViewById(R.id.udpate_layout);
		feedback_layout = (RelativeLayout) getView().findViewById(R.id.feedback_layout);
		about_layout = (RelativeLayout) getView().findViewById(R.id.about_layout);
		current_version = (TextView) getView().findViewById(R.id.current_version);
		more_title = (TitleLayout) getView().findViewById(R.id.more_title);
		gridview = (AppGridView) getView().findViewById(R.id.gridview);
	}

	@Override
	protected void initData() {
		more_title.setTitleName("更多");
		more_title.setRight1Show(false);
		current_version.setText("当前版本  V"+WeiShengApplication.mAppVersion);
		appGridAdatper = new AppGridAdapter(activity,this);
		gridview.setAdapter(appGridAdatper);
		getAppInfoReq();
	}

	RequestInterface getAppInfoRequest = new RequestInterface() {

		@Override
		public Object receiveData(String requestURL, String dataJSON, String flag) {
			LogUtil.i("cxm", "more_json=="+dataJSON);
			Gson gson = new Gson();
			BaseDataBean<BaseListDataBean<RecommandAppData>> result = null;
			Type type = new TypeToken<BaseDataBean<BaseListDataBean<RecommandAppData>>>() {
			}.getType();
			try {
				// On malformed JSON the exception is printed and result stays null, which
				// reciveMessage then treats as nothing to show.
				result = gson.fromJson(dataJSON, type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void reciveMessage(String requestURL, Object result, String flag) {
			if (result != null) {
				BaseDataBean<BaseListDataBean<RecommandAppData>> jr = (BaseDataBean<BaseListDataBean<RecommandAppData>>) result;
				// Only a result of "1" with non-null data and a non-empty list reaches the
				// adapter. Any other response leaves the grid as it was.
				if ("1".equals(jr.getResult())) {
					if (jr.getData() != null) {
						if (jr.getData().getList().size() > 0) {
							appGridAdatper.addItem(getRecommandAppList(jr.getData().getList()), false);
						}
					}
				}
			}
		}

		// Request failures are ignored, so the grid just stays empty.
		@Override
		public void appearException(Exception e, String exception, String flag) {

		}
	};

	/**
	 * 获取推荐应用列表
	 */
	private void getAppInfoReq() {
		ParamThree mp = new ParamThree("system", "api", "recommand_app");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Asks for at most 10 records starting at record 0. If all 10 come back and one is this
		// app, 9 are shown.
		params.add(new BasicNameValuePair("limit", "10"));// 条数
		params.add(new BasicNameValuePair("start", "0"));// 起始记录数
		params.add(new BasicNameValuePair("systemtype", "0"));

		ReqJsonTask task = new ReqJsonTask(getAppInfoRequest, activity, true);
		task.setLoadText("加载数据信息...");
		task.execute(mp, params);
	}
	
	/**
	 * 获取推荐的应用列表（排除本应用）
	 */
	private ArrayList<RecommandAppData> getRecommandAppList(ArrayList<RecommandAppData> applist){
		ArrayList<RecommandAppData> recommandList = new ArrayList<RecommandAppData>();
		// Null or empty input gives an empty list, never null, so the caller can pass the result
		// on without a check.
		if(applist != null && applist.size() > 0){
			for(RecommandAppData bean : applist){
				// Entries whose identifier equals this app's package name are dropped. An entry
				// with a null identifier is kept, because equals(null) is false.
				if(!activity.getPackageName().equals(bean.getUrl_identifier())){
					recommandList.add(bean);
				}
			}
			return recommandList;
		}
		
		return recommandList;
	}
	
	
	@Override
	protected void setListener() {
		help_layout.setOnClickListener(listener);
		scoring_layout.setOnClickListener(listener);
		udpate_layout.setOnClickListener(listener);
		feedback_layout.setOnClickListener(listener);
		about_layout.setOnClickListener(listener);
		// The title's left button opens or closes the side menu through the host activity.
		more_title.setLeft1Listener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				toggleLeftMenu.toggleLeftMenu();
			}
			
		});
	}
	
	View.OnClickListener listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.help_layout:
				Intent helpIntent = new Intent(activity, GuideActivity.class);
				helpIntent.putExtra("from", 1);
				startActivity(helpIntent);
				break;
			case R.id.scoring_layout:
				
				// Builds a market URI for this app's own package so the user can rate it in
				// whatever store handles the link.
				Intent scoringIntent = new Intent(Intent.ACTION_VIEW);
				scoringIntent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
				
				PackageManager manager = activity.getPackageManager();
				// Checks that some activity can handle the market link before starting it.
				// Starting an intent with no handler throws ActivityNotFoundException, so without
				// a handler a toast is shown instead.
				List<ResolveInfo> list = manager.queryIntentActivities(scoringIntent, PackageManager.MATCH_DEFAULT_ONLY);
				if (list == null || list.size() <= 0) {
					ToastAlone.showToast(activity, "谢谢，但您的手机未安装应用市场！", Toast.LENGTH_SHORT);
				}else {
					startActivity(scoringIntent);
				}
				
				break;
			case R.id.udpate_layout:
				// Runs the version check through the shared UpgradeService for this activity.
				UpgradeService.getInstance(activity, true).checkVersion();
				break;
			case R.id.feedback_layout:
				Intent feedbackIntent = new Intent(activity, MoreSuggestActivity.class);
				activity.startActivity(feedbackIntent);
				break;
			case R.id.about_layout:
				Intent aboutIntent = new Intent(activity, AboutUsActivity.class);
				activity.startActivity(aboutIntent);
				break;

			default:
				break;
			}	
		}
	};
}
