/*
 * Describes one classification menu entry: its display name, template, api, background image and
 * the buttons that go with it. ClassifyLeftAdapter shows the name, and StoreTitleAdapter shows
 * each button's txt. The nested class named buttons, in lower case, is the element type of the
 * button list.
 */
package com.gartania.zk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分类菜单的一项：名称、模板、接口、按钮和场景背景
 */
public class ClassifyLeft implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String template;

	private String api;

	private String backgroundImg;

	/**
	 * The field and its element type are both named buttons; in the type position the name means
	 * the nested class.
	 */
	private List<buttons> buttons;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getBackgroundImg() {
		return backgroundImg;
	}

	public void setBackgroundImg(String backgroundImg) {
		this.backgroundImg = backgroundImg;
	}

	public List<buttons> getButtons() {
		return buttons;
	}

	public void setButtons(List<buttons> buttons) {
		this.buttons = buttons;
	}

	/**
	 * 菜单的按钮：排序（type 为 "order"）或小店的分类标签
	 */
	public static class buttons implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Label text that StoreTitleAdapter shows in the tab grid.
		 */
		private String txt;

		private String paramName;

		private String type;

		public String getTxt() {
			return txt;
		}

		public void setTxt(String txt) {
			this.txt = txt;
		}

		public String getParamName() {
			return paramName;
		}

		public void setParamName(String paramName) {
			this.paramName = paramName;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}
}
