/*
 * Describes a list of values: one attribute gives the key and one or more attributes give the
 * values shown with it.
 */
package core.io.model;

/**
 * The attribute a list of values takes its key from, and those it takes its values from.
 */
public class LOVModel {

	private String lovKey;
	private String[] lovValues;

	public String getLovKey() {
		return lovKey;
	}

	public void setLovKey(String lovKey) {
		this.lovKey = lovKey;
	}

	public String[] getLovValues() {
		return lovValues;
	}

	/**
	 * Varargs let a caller give one name, such as "name", or several.
	 */
	public void setLovValues(String... lovValues) {
		this.lovValues = lovValues;
	}
}
