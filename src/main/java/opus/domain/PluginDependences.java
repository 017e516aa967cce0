/*
 * JAXB mapping of a Plugins root element to its list of Plugin children, read and written through
 * the field.
 */
package opus.domain;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Plugins")
@XmlAccessorType(XmlAccessType.FIELD)
public class PluginDependences {
	
	/**
	 * Each Plugin element becomes one list entry in document order.
	 */
	@XmlElement(name="Plugin")
	private ArrayList<PluginDependence> plugins=new ArrayList<PluginDependence>();

	public ArrayList<PluginDependence> getPlugins() {
		return plugins;
	}

	public void setPlugins(ArrayList<PluginDependence> plugins) {
		this.plugins = plugins;
	}

}
