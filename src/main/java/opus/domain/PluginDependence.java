package opus.domain;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class PluginDependence {

	/**
	 * Both are attributes of a Plugin element; an empty hash is kept as hash="".
	 */
	@XmlAttribute
	private String name;
	@XmlAttribute
	private String hash;

	public String getName() {
		return name;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

}
