package org.LanreLia.main;

import java.io.FileInputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the recording settings from config's elements recinitdelay, recdelay, imagetype and
 * timeformat; an absent element keeps the ConfigParameter default.
 */
public class StaxParser {

	/**
	 * A missing or unreadable file is printed and gives the defaults.
	 */
	public ConfigParameter readConfig(String filename) {
		ConfigParameter config = new ConfigParameter();

		try (FileInputStream xmlInputStream = new FileInputStream(filename)) {
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			XMLEventReader eventReader = inputFactory.createXMLEventReader(xmlInputStream);

			while (eventReader.hasNext()) {
				XMLEvent event = eventReader.nextEvent();
				if (!event.isStartElement())
					continue;

				switch (event.asStartElement().getName().getLocalPart()) {
				case "recinitdelay":
					config.setRecInitDelay(Integer.parseInt(eventReader.getElementText().trim()));
					break;
				case "recdelay":
					config.setRecDelay(Integer.parseInt(eventReader.getElementText().trim()));
					break;
				case "imagetype":
					config.setImageType(eventReader.getElementText().trim());
					break;
				case "timeformat":
					config.setTimeFormat(eventReader.getElementText().trim());
					break;
				default:
					break;
				}
			}
			eventReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return new ConfigParameter();
		}
		return config;
	}
}
