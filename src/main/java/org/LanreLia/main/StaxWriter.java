package org.LanreLia.main;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartDocument;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Writes the slide list as indented XML: slideshow holds date, nowtime and slides, which holds
 * description and one slide per element with url and time.
 */
public class StaxWriter {
  private String xmlFileName;
  private String imageExt;
  
  /**
   * Constant names are the element names; addNode maps a name back with Tags.valueOf, so both must
   * stay identical.
   */
  public enum Tags {
    description, date, nowtime, time, url
  }
  
  public void setFile(String filename){
	xmlFileName=filename;
  }
  
public void setImageExt(String imageExt) {
	this.imageExt = imageExt;
}

public void saveSlideShow(ArrayList<SlideElement> slideShow) throws Exception {
    XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
    FileOutputStream xmlOutputStream = new FileOutputStream(xmlFileName);
    XMLEventWriter eventWriter = outputFactory.createXMLEventWriter(xmlOutputStream,"UTF-8");
    XMLEventFactory eventFactory = XMLEventFactory.newInstance();
    // Whitespace is added as DTD events, which the writer outputs verbatim; this is how the line
    // breaks and indentation get into the file.
    XMLEvent end = eventFactory.createDTD("\n");  
    XMLEvent dSpace = eventFactory.createDTD("  ");
    XMLEvent tab = eventFactory.createDTD("    ");
    	
    // Create and write start tag
    StartDocument startDocument = eventFactory.createStartDocument("UTF-8","1.0");
    eventWriter.add(startDocument);
    
    // Create slideshow open tag
    StartElement showStartElement = eventFactory.createStartElement("", "","slideshow");
    eventWriter.add(end);
    eventWriter.add(showStartElement);
    eventWriter.add(end);
    
    // Write the date and time nodes
    Calendar now = Calendar.getInstance();
    addNode(eventWriter, Tags.date.name(), String.format("%02d", now.get(Calendar.DAY_OF_MONTH)) +"-"+  
                                           String.format("%02d", now.get(Calendar.MONTH)+1) +"-"+  
                                           Integer.toString(now.get(Calendar.YEAR)));
    
    addNode(eventWriter, Tags.nowtime.name(), String.format("%02d", now.get(Calendar.HOUR_OF_DAY)) +":"+  
            String.format("%02d", now.get(Calendar.MINUTE)) +":"+  
            String.format("%02d", now.get(Calendar.SECOND)));
    
    // Create Slides open tag
    StartElement slidesStartElement = eventFactory.createStartElement("", "", "slides");
    eventWriter.add(dSpace);
    eventWriter.add(slidesStartElement);
    eventWriter.add(end);
    
    // Write the description node
    addNode(eventWriter, Tags.description.name(), "");
    
    // for loop for slides
    for (int i=0; i<slideShow.size();i++){
    	// Create slide open tag
    	StartElement sStartElement = eventFactory.createStartElement("", "", "slide");
    	eventWriter.add(tab);
    	eventWriter.add(sStartElement);
    	eventWriter.add(end);

    	// Create a new url node, value and close tag
    	addNode(eventWriter, Tags.url.name(), "slides/" + slideShow.get(i).fileName +"."+imageExt);

    	// Create a new time node, value and close tag
    	addNode(eventWriter, Tags.time.name(), slideShow.get(i).slideTime);

    	// add closing slide tag

    	eventWriter.add(tab);
    	eventWriter.add(eventFactory.createEndElement("", "", "slide"));
    	eventWriter.add(end);

      }
    
    // add closing slides tag
    eventWriter.add(tab);
    eventWriter.add(eventFactory.createEndElement("", "", "slides"));
    eventWriter.add(end);
    
    // End elements must close in reverse order of opening: slide, slides, slideshow.
    eventWriter.add(eventFactory.createEndElement("", "", "slideshow"));
    eventWriter.add(end);
    
    // write end tag
    eventWriter.add(eventFactory.createEndDocument());
    // Closing the event writer does not close the underlying stream, so the stream is closed
    // separately.
    eventWriter.close();
    xmlOutputStream.close(); 
    
  }
      
  /**
   * Writes one element on its own line with its own indentation; a name that is not a Tags
   * constant throws IllegalArgumentException from valueOf.
   */
  public void addNode(XMLEventWriter eventWriter, String name,
                         String value) throws XMLStreamException {

	XMLEventFactory eventFactory = XMLEventFactory.newInstance();
	XMLEvent end = eventFactory.createDTD("\n");
	XMLEvent tab = eventFactory.createDTD("    ");
	XMLEvent dSpace = eventFactory.createDTD("  ");

    // Create Start node
    StartElement sElement = eventFactory.createStartElement("", "", name);
    
    Tags currentTag = Tags.valueOf(name);
    
    // Indentation by depth: date and nowtime get two spaces, description four, and url and time
    // six, because they sit inside a slide.
    switch (currentTag) {
    case description:
	   eventWriter.add(tab); // set it to FOUR SPACE
	   break;
	   
	case date:
	   eventWriter.add(dSpace); // set it to TWO SPACE
	   break;
	   	   
	case nowtime:
		   eventWriter.add(dSpace); // set it to TWO SPACE
		   break;
	case time:
		   eventWriter.add(tab); // set it to FOUR SPACE
		   eventWriter.add(dSpace); // set it to TWO SPACE
		   break;
		   
	case url:
	   eventWriter.add(tab); // set it to FOUR SPACE
	   eventWriter.add(dSpace); // set it to TWO SPACE
	   break;

	default:
	   break;
    }
    
    eventWriter.add(sElement);
    // Create Content
    Characters characters = eventFactory.createCharacters(value);
    eventWriter.add(characters);

    // Create End node
    EndElement eElement = eventFactory.createEndElement("", "", name);
    eventWriter.add(eElement);
    eventWriter.add(end);

  }
  
}
