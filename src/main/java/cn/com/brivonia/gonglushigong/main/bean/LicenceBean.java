/*
 * Node of a licence tree with an id, a name, an icon URL, a driving model string, a parent id and
 * an optional list of child nodes. LicenceListAdapter treats each top-level bean as a group and
 * passes its children to LicenceChildAdapter for the grid cells.
 */
package cn.com.brivonia.gonglushigong.main.bean;

import java.io.Serializable;
import java.util.List;

public class LicenceBean implements Serializable{
	private int licence_id;
	private String licence_name;
	private String mobile_imgurl;

	public String getDriving_model() {
		return driving_model;
	}

	public void setDriving_model(String driving_model) {
		this.driving_model = driving_model;
	}

	private String driving_model;

	public String getMobile_imgurl() {
		return mobile_imgurl;
	}

	public void setMobile_imgurl(String mobile_imgurl) {
		this.mobile_imgurl = mobile_imgurl;
	}

	public int getLicence_id() {
		return licence_id;
	}
	public void setLicence_id(int licence_id) {
		this.licence_id = licence_id;
	}
	public String getLicence_name() {
		return licence_name;
	}
	public void setLicence_name(String licence_name) {
		this.licence_name = licence_name;
	}
	
	private int parent_id;
	public int getParent_id() {
		return parent_id;
	}
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	/**
	 * When this is null or empty, LicenceListAdapter clears the group row instead of showing a
	 * title and grid.
	 */
	private List<LicenceBean>  children;
	public List<LicenceBean> getChildren() {
		return children;
	}
	public void setChildren(List<LicenceBean> children) {
		this.children = children;
	}

	public List<String> getSublist() {
		return sublist;
	}

	public void setSublist(List<String> sublist) {
		this.sublist = sublist;
	}

	private List<String>  sublist;
	/**
	 * Includes the children list, so printing a parent also prints every child, but it leaves out
	 * mobile_imgurl and driving_model.
	 */
	@Override
	public String toString() {
		return "LicenceBean{" +
				"licence_id=" + licence_id +
				", licence_name='" + licence_name + '\'' +
				", parent_id=" + parent_id +
				", children=" + children +
				", sublist=" + sublist +
				'}';
	}
}
