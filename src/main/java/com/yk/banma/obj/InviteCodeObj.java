/*
 * Holds two lists of invitation codes, an unused list and a used list, that share one item type
 * holding a code and a url.
 */
package com.yk.banma.obj;

import java.io.Serializable;
import java.util.List;

public class InviteCodeObj {
	public List<InvitationCodeItem> invitation_code_list;
	/**
	 * Uses the same item type as invitation_code_list, so an item can be moved between the two
	 * lists as it is.
	 */
	public List<InvitationCodeItem> used_invitation_code_list;

	/**
	 * Static nested class, so instances hold no reference to an enclosing InviteCodeObj.
	 */
	public static class InvitationCodeItem implements Serializable {
		private String invitation_code;
		private String url;

		public String getInvitation_code() {
			return invitation_code;
		}

		public void setInvitation_code(String invitation_code) {
			this.invitation_code = invitation_code;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

	}

}
