/*
 * Requests a photo by id. The service stores the raw image in imageBytes, and isSuccess counts
 * that as success without checking the base result.
 */
package br.com.torlavan.passenger.taximachine.obj.json;

import br.com.torlavan.passenger.taximachine.obj.DefaultObj;

/**
 * A photo by id. The answer is the image itself, kept in imageBytes, and is then a success; only a
 * failure comes as JSON.
 */
public class ObterFotoObj extends DefaultObj {

	private static final long serialVersionUID = -8474009342207417433L;

	private transient String user_id;
	private transient String id;
	/**
	 * Transient, so the image bytes are never written when this object is serialized.
	 */
	private transient byte[] imageBytes;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getImageBytes() {
		return imageBytes;
	}

	public void setImageBytes(byte[] imageBytes) {
		this.imageBytes = imageBytes;
	}

	@Override
	public boolean isSuccess() {
		// Returns true for any non-null array, even an empty one, before DefaultObj's result is
		// checked.
		return imageBytes != null || super.isSuccess();
	}

}
