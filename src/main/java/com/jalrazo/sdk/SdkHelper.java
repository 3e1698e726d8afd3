/*
 * Connects a Cocos2d-x Lua game activity to QuickSDK. Static methods forward lifecycle events,
 * login, logout, exit, payment, role reports and extension calls to the SDK singletons. The SDK
 * notifiers send results back to Lua through ReflectionHelper.callLua, using event names such as
 * "sdk_login_ok" and "sdk_pay_ok". All state is static, so onCreate has to run first: it stores
 * appActivity, which many methods pass to the SDK. setParam runs only once; it stores the product
 * code and key, registers the notifiers and starts SDK init, and the init notifier's success sets
 * isInitOK, which login and waitLogin wait for. Exceptions in the JSON and extension wrappers are
 * caught and sent to the Lua function "mid.wuqi.i" with a tag that names the method.
 */
package com.jalrazo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.jalrazo.PermissionMgr;
import com.jalrazo.ReflectionHelper;
import com.jalrazo.Utils;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.ShareInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class SdkHelper {
	/**
	 * Guards login against repeats: login sets it, and it is cleared one second after the SDK
	 * login call, so login() calls inside that window are ignored.
	 */
	private static Boolean isLoging=false;
	/**
	 * Set by onCreate and null before it; most SDK calls below pass it as their activity.
	 */
	public static AppActivity appActivity;
	/**
	 * Forwards onCreate to the SDK and then, only for channel type 0, calls setParam with the
	 * built-in code and key; for any other channel type setParam is not called here.
	 */
	public static void onCreate(AppActivity act){
		appActivity = act;
		Sdk.getInstance().onCreate(appActivity);
		if(SdkHelper.getChannelType()== 0){
			setParam("YOUR_PRODUCT_CODE","YOUR_PRODUCT_KEY");//母包
		}
    }

    public static void onInitSDK(){
		Context context = appActivity.getBaseContext();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
	}

	/**
	 * Asks for the overlay permission only for channel type 0 when the package name does not
	 * contain "none"; for example, channel 0 with a package name containing "none" returns at
	 * once.
	 */
	public static void alertWindow(){
		boolean isMotherPackage = SdkHelper.getChannelType()== 0;
		boolean notNONE = !Utils.getPackageName().contains("none");
		if(!isMotherPackage || !notNONE) return;
		// Settings.canDrawOverlays exists from API 23; below that the check and the dialog are
		// skipped.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(appActivity)) {
				try {
					new AlertDialog.Builder(Cocos2dxActivity.getContext())
							.setTitle("母包需要权限")
							.setMessage("母包测试需要悬浮窗权限，android.permission.SYSTEM_ALERT_WINDOW，仅仅母包才会需要，子包不会提示。子包可以去除该权限。")
							.setPositiveButton("允许", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Opens the system overlay settings page for this package; the
									// result comes back through onActivityResult with
									// PermissionMgr.permissionCode as the request code.
									Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + appActivity.getPackageName()));
									appActivity.startActivityForResult(intent, PermissionMgr.permissionCode);
								}
							}).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Declining calls alertWindow again, which re-checks the
									// permission and shows the dialog again while it is still not
									// granted.
									alertWindow();//拒绝后再次提示
								}
							}).show();
				} catch (Throwable e) {
					// Any failure while building or showing the dialog is reported to Lua with the
					// tag "alertWindow_exception".
					ReflectionHelper.callLua("mid.wuqi.i", e.getLocalizedMessage(),"alertWindow_exception");
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * Registers six notifiers on the QuickSDK singleton; setParam calls it before Sdk init, so the
     * init notifier is already in place when init reports.
     */
    public static void setQuickNotifier() {
		Log.i("SdkHelper","setQuickNotifier");

        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {//设置初始化监听器
			@Override
			public void onSuccess() {//初始化成功
				isInitOK = true;
				Log.i("SdkHelper","init suc");
			}

			@Override
			public void onFailed(String message, String trace) {//初始化失败
				Log.e("SdkHelper","init failed:"+message);
				ReflectionHelper.callLua("sdk_showTip", "初始化失败,重试中...");
				// Retries init after 3000 ms on the thread whose Looper ran this callback; each
				// failed retry lands here again, so retries repeat every three seconds until one
				// succeeds.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(ProductCode!="")
							Sdk.getInstance().init(appActivity, ProductCode, ProductKey);
					}
				}, 3000);
			}
		});


        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier(){//设置登陆监听器
            @Override
            public void onSuccess(final UserInfo userInfo) {

                if(userInfo!=null){
					// The third argument joins the channel type and ProductKey with a hyphen, e.g.
					// channel 3 and key "k1" give "3-k1"; the last argument is the "channelId"
					// extras value.
					ReflectionHelper.callLua("sdk_login_ok", userInfo.getUID(),userInfo.getToken(),Extend.getInstance().getChannelType()+"-"+ProductKey,userInfo.getUserName(),getExtrasConfig("channelId"));
                }
            }

            @Override
            public void onFailed(String message, String trace) {
				// Failure and cancel both send "sdk_login_cancel", so Lua receives the same event
				// for either.
				ReflectionHelper.callLua("sdk_login_cancel");
            }

            @Override
            public void onCancel() {//取消
				ReflectionHelper.callLua("sdk_login_cancel");
			}
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {//退出监听
            @Override
            public void onSuccess() {
				ReflectionHelper.callLua("sdk_logout");
			}

            @Override
            public void onFailed(String message, String trace) {
				ReflectionHelper.callLua("sdk_logout_failed");
				// Besides the Lua event, a long toast is shown on the Cocos2d-x context.
				Toast.makeText(Cocos2dxActivity.getContext(), "注销失败!", Toast.LENGTH_LONG).show();
			}
        });



        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {//设置切换账号时的监听器
            @Override
            public void onSuccess(UserInfo userInfo) {
                if(userInfo!=null){
					// A switched account is reported with the same "sdk_login_ok" event and
					// arguments as a login; switch failure and cancel send nothing to Lua.
					ReflectionHelper.callLua("sdk_login_ok", userInfo.getUID(),userInfo.getToken(),Extend.getInstance().getChannelType()+"-"+ProductKey,userInfo.getUserName(),getExtrasConfig("channelId"));
				}
            }

            @Override
            public void onFailed(String message, String trace) {
            }

            @Override
            public void onCancel() {//切换账号取消时的回调
            }
        });


        QuickSDK.getInstance().setPayNotifier(new PayNotifier(){//设置支付监听器
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
				// Success passes the SDK order ID, the game's order ID and the extras string;
				// failure and cancel pass only the game's order ID.
				ReflectionHelper.callLua("sdk_pay_ok", sdkOrderID,cpOrderID,extrasParams);
			}

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
				ReflectionHelper.callLua("sdk_pay_failed", cpOrderID);
			}

            @Override
            public void onCancel(String cpOrderID) {
				ReflectionHelper.callLua("sdk_pay_cancel", cpOrderID);
			}
        });


        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {//退出监听（仅对退出这个动作处理）
            @Override
            public void onSuccess() {
				// Only a successful exit reaches Lua; a failed exit is ignored.
				ReflectionHelper.callLua("sdk_self_exit");
            }

            @Override
            public void onFailed(String message, String trace) {
            }
        });

    }

	/**
	 * Set once by setParam; the init retry reads it again later.
	 */
	public static String ProductCode = "";
	/**
	 * Also appended to the channel type in the login and switch-account results.
	 */
	public static String ProductKey = "";
	/**
	 * Set only by the init notifier's success and never reset in this class; login and waitLogin
	 * read it.
	 */
	private static Boolean isInitOK = false;
	/**
	 * Public flag that makes setParam run only once.
	 */
	public static boolean IsYetSetParam=false;
    public static void setParam(String productCode,String productKey){//初始化sdk参数,传入正确的产品码.
		// Later calls return here even with different values, so notifiers are registered and init
		// is started only once from this method.
		if(IsYetSetParam) return;
		ProductCode = productCode;
		ProductKey = productKey;
		IsYetSetParam=true;
		// Notifiers come first and init last; the overlay prompt runs in between and does not
		// block init.
		setQuickNotifier();//设置sdk监听器
		alertWindow();
		Sdk.getInstance().init(appActivity, productCode, productKey);//初始化QuickSDK
	}

	/**
	 * Polls every 250 ms until init has succeeded. For example, if init succeeds 600 ms after
	 * login(), the checks at 250 and 500 ms fail and the one at 750 ms calls the SDK login;
	 * isLoging is cleared one second later.
	 */
	public static void waitLogin(){
		if(isInitOK) {
			User.getInstance().login(appActivity);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoging = false;
				}
			}, 1000);
		}
		else{
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					waitLogin();
				}
			}, 250);
		}
	}

	public static void login(){//登陆
		// isLoging is set before the init check, so it also covers the whole wait in waitLogin.
		if(isLoging) return;
		isLoging = true;
		if(isInitOK){
			User.getInstance().login(appActivity);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					isLoging = false;
				}
			}, 1000);
			return;
		}
		// Init has not succeeded yet, so waiting starts here and isLoging stays true until one
		// second after the SDK login is finally called.
		waitLogin();
	}


    public static void logout(){//注销
        User.getInstance().logout(appActivity);
    }


	public static void exit() { //退出
		// When the SDK shows its own exit dialog, exit is left to Sdk.exit; otherwise a local
		// confirm dialog is used.
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(appActivity);
        } else {
			new AlertDialog.Builder(Cocos2dxActivity.getContext())
					.setTitle("退出")
					.setMessage("确定退出吗？")
					.setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Ends the process directly, so activity lifecycle callbacks such as
							// onDestroy do not run; the negative button has no listener and only
							// closes the dialog.
							System.exit(0);
						}
					}).setNegativeButton("再玩会", null).show();
		}
	}

    /**
     * Expects a JSON object string; every key read is required, and a missing key or a value of
     * the wrong type throws JSONException, so no payment starts and the catch below runs. The role
     * level, VIP level, balance, creation time, server ID and goods ID come from string keys
     * ending in "Str", while count and amount are read as numbers, e.g. "count":1,"amount":6.0.
     */
    public static void pay(String data){//支付

		try {
			JSONObject json = new JSONObject(data);
			GameRoleInfo role = new GameRoleInfo();
			role.setServerID(json.getString("serverIDStr"));
			role.setServerName(json.getString("serverName"));
			role.setGameRoleName(json.getString("gameRoleName"));
			role.setGameRoleID(json.getString("gameRoleID"));
			role.setGameUserLevel(json.getString("gameRoleLevelStr"));
			role.setVipLevel(json.getString("vipLevelStr"));
			role.setGameBalance(json.getString("gameRoleBalanceStr"));
			role.setPartyName(json.getString("partyName"));
			role.setRoleCreateTime(json.getString("roleCreateTimeStr"));

			OrderInfo order = new OrderInfo();
			order.setCpOrderID(json.getString("cpOrderID"));
			order.setGoodsName(json.getString("goodsName"));
			// The goods description is taken from the "baseGoodsName" key.
			order.setGoodsDesc(json.getString("baseGoodsName"));
			order.setCount(json.getInt("count"));
			order.setAmount(json.getDouble("amount"));
			order.setGoodsID(json.getString("goodsIDStr"));
			order.setExtrasParams(json.getString("Ext"));
			Payment.getInstance().pay(appActivity, order, role);
		}
		catch(Throwable e2) {
			// Sends the error to Lua with the tag "pay_exception" and then shows a tip to the
			// player.
			ReflectionHelper.callLua("mid.wuqi.i", e2.getLocalizedMessage(),"pay_exception");
			ReflectionHelper.callLua("sdk_showTip", "支付异常了...");
			e2.printStackTrace();
		}
    }




    /**
     * Reads the same role keys as pay plus the party, gender, power, profession and friend-list
     * fields, all of them required; isCreate is passed to the SDK unchanged.
     */
    public static void setGameRoleInfo(String data,boolean isCreate){//设置游戏角色（角色登陆、升级等角色变化时需要调用）
		try {
			JSONObject json = new JSONObject(data);
			GameRoleInfo role = new GameRoleInfo();
			role.setServerID(json.getString("serverIDStr"));
			role.setServerName(json.getString("serverName"));
			role.setGameRoleName(json.getString("gameRoleName"));
			role.setGameRoleID(json.getString("gameRoleID"));
			role.setGameBalance(json.getString("gameRoleBalanceStr"));
			role.setVipLevel(json.getString("vipLevelStr"));
			role.setGameUserLevel(json.getString("gameRoleLevelStr"));
			role.setPartyName(json.getString("partyName"));
			role.setRoleCreateTime(json.getString("roleCreateTimeStr"));
			role.setPartyId(json.getString("partyId"));
			role.setGameRoleGender(json.getString("gameRoleGender"));
			role.setGameRolePower(json.getString("gameRolePowerStr"));
			role.setPartyRoleId(json.getString("partyRoleId"));
			role.setPartyRoleName(json.getString("partyRoleName"));
			role.setProfessionId(json.getString("professionId"));
			role.setProfession(json.getString("profession"));
			role.setFriendlist(json.getString("friendlist"));
			User.getInstance().setGameRoleInfo( appActivity, role, isCreate);
		}
		catch(Throwable e2) {
			// A parse or SDK failure is only reported to Lua; no role info reaches the SDK.
			ReflectionHelper.callLua("mid.wuqi.i", e2.getLocalizedMessage(),"setGameRoleInfo_exception");
			e2.printStackTrace();
		}
    }




    //Extend扩展功能

    public static int getChannelType(){//当前SDK版本标识
		// Used by onCreate and alertWindow, where 0 selects the built-in product parameters and
		// the overlay prompt.
		return Extend.getInstance().getChannelType();  //子渠道标识
    }



    public static int getParentChannelType(){
		return Extend.getInstance().getParentChannelType();//母渠道标识（也叫主渠道标识）
    }

    public static String getDeviceID(){//获取唯一的设备ID
        return Extend.getInstance().getDeviceID(appActivity);
    }



    //SDK内部性能节点埋点
    public static void uploadNode(String key, String value){
        Extend.getInstance().uploadNode(appActivity,key, value);
    }

    //渠道分配的标识
    public static String getExtrasConfig(String key){
        // The login callbacks call this with "channelId".
        return Extend.getInstance().getExtrasConfig(key);
    }

    public static boolean isFunctionSupported(int type){
        return Extend.getInstance().isFunctionSupported(type);
    }

    public static String callFunction(int type){//有返回值
        return Extend.getInstance().callFunction(appActivity, type);
    }

    public static void callPlugin(int t, String n, String auth, String b, String pn){
        // These extension calls cast Cocos2dxActivity.getContext() to Activity instead of using
        // appActivity; a context that is not an Activity throws ClassCastException.
        Extend.getInstance().callPlugin((Activity) Cocos2dxActivity.getContext(), t, n, auth, b, pn);
    }

    public static void callFunctionWithParams(int type){//无返回值
        Extend.getInstance().callFunctionWithParams((Activity) Cocos2dxActivity.getContext(), type );
    }

    //有1个作为参数
	public static void callFunctionWithParams1(int type, Object obj1){//无返回值
    	// Variants 1 to 4 differ only in how many extra objects they pass; each reports failures
    	// to Lua with a tag naming the variant.
    	try
    	{
        	Extend.getInstance().callFunctionWithParams((Activity) Cocos2dxActivity.getContext(), type, obj1 );
        }
        catch(Throwable e2) {
        	ReflectionHelper.callLua("mid.wuqi.i", e2.getLocalizedMessage(),"callFunctionWithParams1_exception");
			e2.printStackTrace();
    	}
    }
	//有2个作为参数
	public static void callFunctionWithParams2(int type, Object obj1, Object obj2){//无返回值
    	try
    	{
        	Extend.getInstance().callFunctionWithParams((Activity) Cocos2dxActivity.getContext(), type, obj1, obj2 );
        }
        catch(Throwable e2) {
        	ReflectionHelper.callLua("mid.wuqi.i", e2.getLocalizedMessage(),"callFunctionWithParams2_exception");
			e2.printStackTrace();
    	}
    }
	//有3个作为参数
	public static void callFunctionWithParams3(int type, Object obj1, Object obj2, Object obj3){//无返回值
    	try
    	{
        	Extend.getInstance().callFunctionWithParams((Activity) Cocos2dxActivity.getContext(), type, obj1, obj2, obj3 );
        }
        catch(Throwable e2) {
        	ReflectionHelper.callLua("mid.wuqi.i", e2.getLocalizedMessage(),"callFunctionWithParams3_exception");
			e2.printStackTrace();
    	}
    }
	//有4个作为参数
	public static void callFunctionWithParams4(int type, Object obj1, Object obj2, Object obj3, Object obj4){//无返回值
    	try
    	{
        	Extend.getInstance().callFunctionWithParams((Activity) Cocos2dxActivity.getContext(), type, obj1, obj2, obj3, obj4 );
        }
        catch(Throwable e2) {
        	ReflectionHelper.callLua("mid.wuqi.i", e2.getLocalizedMessage(),"callFunctionWithParams4_exception");
			e2.printStackTrace();
    	}
    }

    //分享专用
	public static void callFunctionWithParamsShare(String title, String content, String imgPath,
											String imgUrl, String url, String type,
											String shareTo, String extenal){//无返回值
    	try
    	{
        	// Copies all eight arguments into a ShareInfo and passes it as the only extra argument
        	// under the fixed function type 108.
        	ShareInfo shareInfo = new ShareInfo();
			shareInfo.setTitle(title);
			shareInfo.setContent(content);
			shareInfo.setImgPath(imgPath);
			shareInfo.setImgUrl(imgUrl);
			shareInfo.setUrl(url);
			shareInfo.setType(type);
			shareInfo.setShareTo(shareTo);
			shareInfo.setExtenal(extenal);
			Extend.getInstance().callFunctionWithParams((Activity) Cocos2dxActivity.getContext(), 108, shareInfo );
        }
        catch(Throwable e2) {
        	ReflectionHelper.callLua("mid.wuqi.i", e2.getLocalizedMessage(),"callFunctionWithParamsShare_exception");
			e2.printStackTrace();
    	}
    }

    public static void callFunctionWithParamsCallBack(final int type){
        // An unsupported type does nothing, and no callback reaches Lua.
        if(Extend.getInstance().isFunctionSupported(type)){
			Extend.getInstance().callFunctionWithParamsCallBack( appActivity, type, new BaseCallBack(){
				/**
				 * @param objects 返回值在objects[0]
				 */
				@Override
				public void onSuccess(Object... objects) {
					// An empty result is ignored and only objects[0] is used; a null first element
					// makes toString throw, and the catch reports it with a tag ending in the
					// type, e.g. "callFunctionWithParamsCallBack_exception_5".
					if(objects==null || objects.length<=0) return;

					try{
						ReflectionHelper.callLua("sdk_callFunctionWithParamsCallBack_cb", objects[0].toString(), type);
					}catch (Throwable e) {
						ReflectionHelper.callLua("mid.wuqi.i", e.getLocalizedMessage(), "callFunctionWithParamsCallBack_exception_" + type);
					}
				}

				@Override
				public void onFailed(Object... objects) {
					// The failure payload is dropped; only the type is reported.
					ReflectionHelper.callLua("mid.wuqi.i", "callFunctionWithParamsCallBack "+type+" onFailed");
				}
			} );
        }
    }



    /**
     * The lifecycle forwards below must be called from the matching activity callbacks, and all of
     * them except onNewIntent use appActivity, so onCreate has to have run first.
     */
    public static void onStart(){
        Sdk.getInstance().onStart(appActivity);
    }

    public static void onRestart(){
        Sdk.getInstance().onRestart(appActivity);
    }

    public static void onPause(){
        Sdk.getInstance().onPause(appActivity);
    }

    public static void onResume(){
        Sdk.getInstance().onResume(appActivity);
    }


    public static void onStop(){
        Sdk.getInstance().onStop(appActivity);
    }

    public static void onDestroy(){
        Sdk.getInstance().onDestroy(appActivity);
    }

    public static void onNewIntent(Intent intent){
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Also receives the result of the overlay settings request started in alertWindow.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Sdk.getInstance().onActivityResult(appActivity, requestCode, resultCode, data);
    }



}
