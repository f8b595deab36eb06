/*
 * Holds a user's email and user id, both null until set.
 */
package old.display;

public class User {
	private String email = null;
	private String userId = null;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
