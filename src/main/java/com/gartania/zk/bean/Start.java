/*
 * Serializable bundle of startup data: the user, shop and neighbor lists, version, a URL map,
 * order remark texts, an order change map and a neighbor count. Setters store references directly
 * and getters hand the same objects back, so a caller changing the returned array or a map changes
 * this object too.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Start implements Serializable {

    /**
     * Fixed value, so the serialized form stays readable only while this number is left unchanged.
     */
    private static final long serialVersionUID = -1028280328947748954L;

    private User user;
    private List<ShopInfo> shopList;
    private List<MemberInfo> neighborList;
    private Version version;
    /**
     * Values are typed Object, so readers must cast each entry to the type they expect.
     */
    private Map<String, Object> urls;
    private String[] orderRemarkList;
    private Map<String, Object> orderChangeMap;
    /**
     * Kept apart from neighborList; nothing here keeps the two in step.
     */
    private Integer neighborCount;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<ShopInfo> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopInfo> shopList) {
        this.shopList = shopList;
    }

    public List<MemberInfo> getNeighborList() {
        return neighborList;
    }

    public void setNeighborList(List<MemberInfo> neighborList) {
        this.neighborList = neighborList;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public String[] getOrderRemarkList() {
        return orderRemarkList;
    }

    public void setOrderRemarkList(String[] orderRemarkList) {
        this.orderRemarkList = orderRemarkList;
    }

    public Map<String, Object> getOrderChangeMap() {
        return orderChangeMap;
    }

    public void setOrderChangeMap(Map<String, Object> orderChangeMap) {
        this.orderChangeMap = orderChangeMap;
    }

    public Map<String, Object> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, Object> urls) {
        this.urls = urls;
    }

	public Integer getNeighborCount() {
		return neighborCount;
	}

	public void setNeighborCount(Integer neighborCount) {
		this.neighborCount = neighborCount;
	}

}
