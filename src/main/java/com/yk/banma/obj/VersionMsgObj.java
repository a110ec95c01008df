/*
 * Serializable version-update record: version number, download link, publish time and content as
 * strings, with force and has-update flags that are both false until set.
 */
package com.yk.banma.obj;

import java.io.Serializable;

public class VersionMsgObj implements Serializable{
	
	/**
	 * The version number is text; nothing here parses or compares versions.
	 */
	protected String version_no;
	
	protected boolean is_force;
	
	protected boolean has_update;
	
	protected String download_url;
	
	protected String publish_time;
	
	protected String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public String getVersion_no() {
		return version_no;
	}

	public void setVersion_no(String version_no) {
		this.version_no = version_no;
	}

	/**
	 * Named is_force() rather than isIs_force or getIs_force, unlike isHas_update below.
	 */
	public boolean is_force() {
		return is_force;
	}

	public void setIs_force(boolean is_force) {
		this.is_force = is_force;
	}

	public boolean isHas_update() {
		return has_update;
	}

	public void setHas_update(boolean has_update) {
		this.has_update = has_update;
	}
}
