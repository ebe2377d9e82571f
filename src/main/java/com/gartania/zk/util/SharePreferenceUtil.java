/*
 * Typed getters and setters over the "zk" preferences file, which holds the logged-in member,
 * community, profile, shop, delivery and server URL values. Every getter supplies a default when
 * the key is absent, mostly an empty string or 0, and every setter commits at once. Other code
 * shares one instance through getInstance, and BaseActivity.isLogin treats a miid of 0 as logged
 * out.
 */
package com.gartania.zk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录信息、社区、收货信息和服务地址
 */
public class SharePreferenceUtil {

	private static SharePreferenceUtil instance;

	private Context app;

	private SharedPreferences sp;

	private SharePreferenceUtil(Context app) {
		this.app = app;
		// MODE_PRIVATE keeps the file readable by this app only.
		sp = app.getSharedPreferences("zk", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the existing instance unless none exists or it was made for a different application
	 * context, in which case a new one replaces it.
	 */
	public static synchronized SharePreferenceUtil getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) {
			instance = new SharePreferenceUtil(app);
		}
		return instance;
	}

	/**
	 * 退出登录时清空
	 */
	public void removeSp() {
		// Clears every key in this file, so getters fall back to their defaults: for example,
		// getIsFirstCome becomes true again and getMiid returns 0.
		sp.edit().clear().commit();
	}

	public int getMiid() {
		// 0 means no member id is stored.
		return sp.getInt("miid", 0);
	}

	public void setMiid(int miid) {
		sp.edit().putInt("miid", miid).commit();
	}

	public int getCiid() {
		// 0 when no community id is stored.
		return sp.getInt("ciid", 0);
	}

	public void setCiid(int ciid) {
		sp.edit().putInt("ciid", ciid).commit();
	}

	public boolean getIsFirstCome() {
		// Defaults to true, so a fresh install or a cleared file counts as a first visit.
		return sp.getBoolean("isFirstCome", true);
	}

	public void setIsFirstCome(boolean isFirstCome) {
		sp.edit().putBoolean("isFirstCome", isFirstCome).commit();
	}

	/**
	 * commit runs on the calling thread and waits for the write; every setter in this class does
	 * the same.
	 */
	public void setIsLoading(boolean isLoading) {
		sp.edit().putBoolean("isLoading", isLoading).commit();
	}

	public String getPhone() {
		// An empty string when no phone is stored.
		return sp.getString("phone", "");
	}

	public void setPhone(String phone) {
		sp.edit().putString("phone", phone).commit();
	}

	public void setRegion(String region) {
		sp.edit().putString("region", region).commit();
	}

	public String getBuilding() {
		return sp.getString("building", "");
	}

	public void setBuilding(String building) {
		sp.edit().putString("building", building).commit();
	}

	public String getVillage() {
		// Village and building default to empty strings.
		return sp.getString("village", "");
	}

	public void setVillage(String village) {
		sp.edit().putString("village", village).commit();
	}

	public String getAvatar() {
		// Avatar, nickname and background hold whatever string the caller passed and are empty by
		// default.
		return sp.getString("avatar", "");
	}

	public void setAvatar(String avatar) {
		sp.edit().putString("avatar", avatar).commit();
	}

	public String getNickname() {
		return sp.getString("nickname", "");
	}

	public void setNickname(String nickname) {
		sp.edit().putString("nickname", nickname).commit();
	}

	public String getCiname() {
		return sp.getString("ciname", "");
	}

	public void setCiname(String ciname) {
		sp.edit().putString("ciname", ciname).commit();
	}

	public void setHobby(String hobby) {
		sp.edit().putString("hobby", hobby).commit();
	}

	public void setRoom(String room) {
		sp.edit().putString("room", room).commit();
	}

	public String getMyBg() {
		return sp.getString("myBg", "");
	}

	public void setMyBg(String myBg) {
		sp.edit().putString("myBg", myBg).commit();
	}

	public String getSex() {
		// Sex is stored as a string, not a number.
		return sp.getString("sex", "");
	}

	public void setSex(String sex) {
		sp.edit().putString("sex", sex).commit();
	}

	public String getJob() {
		return sp.getString("job", "");
	}

	public void setJob(String job) {
		sp.edit().putString("job", job).commit();
	}

	public String getCode() {
		return sp.getString("code", "");
	}

	public void setCode(String code) {
		sp.edit().putString("code", code).commit();
	}

	public void setMyMoney(String myMoney) {
		sp.edit().putString("myMoney", myMoney).commit();
	}

	public String getShopName() {
		return sp.getString("shopName", "");
	}

	public void setShopName(String shopName) {
		sp.edit().putString("shopName", shopName).commit();
	}

	public void setZAddress(String zAddress) {
		sp.edit().putString("zAddress", zAddress).commit();
	}

	public void setSendTimeMessage(String sendTimeMessage) {
		sp.edit().putString("sendTimeMessage", sendTimeMessage).commit();
	}

	public void setOpenTime(String openTime) {
		sp.edit().putString("openTime", openTime).commit();
	}

	public void setShopTel(String shopTel) {
		sp.edit().putString("shopTel", shopTel).commit();
	}

	public void setShopWhere(String shopWhere) {
		sp.edit().putString("shopWhere", shopWhere).commit();
	}

	public String getVersion() {
		// Written by HttpAppStart from the start reply; empty before the first successful start
		// request.
		return sp.getString("version", "");
	}

	public void setVersion(String version) {
		sp.edit().putString("version", version).commit();
	}

	public String getAuthKey() {
		// Empty when no key is stored.
		return sp.getString("authKey", "");
	}

	public void setAuthKey(String authKey) {
		sp.edit().putString("authKey", authKey).commit();
	}

	public String getUserId() {
		// The user id is text, kept apart from the integer miid.
		return sp.getString("userId", "");
	}

	public void setUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}

	public String getBuyAdress() {
		// The delivery address, contact and phone each stay empty until set.
		return sp.getString("buyAdress", "");
	}

	public void setBuyAdress(String buyAdress) {
		sp.edit().putString("buyAdress", buyAdress).commit();
	}

	public String getBuyContact() {
		return sp.getString("buyContact", "");
	}

	public void setBuyContact(String buyContact) {
		sp.edit().putString("buyContact", buyContact).commit();
	}

	public String getBuyPhone() {
		return sp.getString("buyPhone", "");
	}

	public void setBuyPhone(String buyPhone) {
		sp.edit().putString("buyPhone", buyPhone).commit();
	}

	public String getBuyPDId() {
		// buyPDId is stored as text, not as a number.
		return sp.getString("buyPDId", "");
	}

	public void setBuyPDId(String buyPDId) {
		sp.edit().putString("buyPDId", buyPDId).commit();
	}

	public void setBuyPDAddress(String buyPDAddress) {
		sp.edit().putString("buyPDAddress", buyPDAddress).commit();
	}

	public void setBuyPDName(String buyPDName) {
		sp.edit().putString("buyPDName", buyPDName).commit();
	}

	public void setBuyPDTel(String buyPDTel) {
		sp.edit().putString("buyPDTel", buyPDTel).commit();
	}

	public void setBuyPDTime(String buyPDTime) {
		sp.edit().putString("buyPDTime", buyPDTime).commit();
	}

	public String getLatitude() {
		// Latitude and longitude are kept as strings and are empty when absent.
		return sp.getString("latitude", "");
	}

	public String getLongitude() {
		return sp.getString("longitude", "");
	}

	public String getAdress() {
		return sp.getString("adress", "");
	}

	public Integer getOrderMiidl() {
		// Read with getInt and boxed to Integer, so the result is never null and is 0 when absent.
		return sp.getInt("orderMiidl", 0);
	}

	public String getOrderRemarkl() {
		return sp.getString("orderRemarkl", "");
	}

	public String getAboutUrl() {
		// The five URL getters return what HttpAppStart.save writes; before that they are empty,
		// and a URL missing from the reply reads as "null".
		return sp.getString("aboutUrl", "");
	}

	public String getQuestionUrl() {
		return sp.getString("questionUrl", "");
	}

	public String getAvatarUrl() {
		return sp.getString("avatarUrl", "");
	}

	public String getTraceUrl() {
		return sp.getString("traceUrl", "");
	}

	public String getAudioUrl() {
		return sp.getString("audioUrl", "");
	}

	public void setAboutUrl(String aboutUrl) {
		// Each URL setter writes one key; HttpAppStart calls them in turn.
		sp.edit().putString("aboutUrl", aboutUrl).commit();
	}

	public void setQuestionUrl(String questionUrl) {
		sp.edit().putString("questionUrl", questionUrl).commit();
	}

	public void setAvatarUrl(String avatarUrl) {
		sp.edit().putString("avatarUrl", avatarUrl).commit();
	}

	public void setTraceUrl(String traceUrl) {
		sp.edit().putString("traceUrl", traceUrl).commit();
	}

	public void setAudioUrl(String audioUrl) {
		sp.edit().putString("audioUrl", audioUrl).commit();
	}
}
