/*
 * Reads a widget layout from an XML file and turns it into rows of CellView objects, which it
 * appends to the caller's list. The children of the first widget element become rows, and each
 * row's children become cells. Color, icon, text and uri elements inside a cell set its
 * background, image, label and link. An icon may be a drawable name or a numeric id translated
 * through IconNames. Any failure is logged and returned as false, while rows added before the
 * failure stay in the list.
 */
package com.dorronex.v3.frontend.c;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WidgetLoader {
  private static final String TAG = "d";

  public static boolean loadWidget(Context context, File widgetFile,
      WidgetOptions options, ArrayList<ArrayList<CellView>> widget) {
    try {
      DocumentBuilderFactory dbf = DocumentBuilderFactory
          .newInstance();
      //do not resolve external entities
      try {
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch (ParserConfigurationException pce) {
      } //not supported by this parser
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc;
      FileInputStream widgetStream = new FileInputStream(widgetFile);
      // Closing in finally releases the file even when parse throws.
      try {
        doc = db.parse(widgetStream);
      }
      finally {
        widgetStream.close();
      }
      // Merging adjacent text nodes lets getElementText take a whole value from a single first
      // child.
      doc.getDocumentElement().normalize();

      // Only the first widget element is used. If there is none, item(0) is null, the next call
      // throws, and the method returns false.
      Element sources = (Element) doc.getElementsByTagName("widget").item(0);
      NodeList nxmlRows = sources.getChildNodes();

      //read options
      if (options != null) {
        // A missing attribute means editable; any value other than "true", compared ignoring case,
        // means not editable.
        options.editable = (sources.hasAttribute("editable")) ? sources.getAttribute("editable").equalsIgnoreCase("true") : true;
      }

      //read rows
      for (int i = 0; i < nxmlRows.getLength(); i++) {
        Node row = nxmlRows.item(i);
        NodeList nxmlCells = row.getChildNodes();
        ArrayList<CellView> viewRow = new ArrayList<CellView>();

        //read cells
        for (int j = 0; j < nxmlCells.getLength(); j++) {
          Node cell = nxmlCells.item(j);
          NodeList nxmlCellData = cell.getChildNodes();

          CellView cellView = new CellView(context, 0);

          //read cell data
          for (int k = 0; k < nxmlCellData.getLength(); k++) {
            Node xmlCellDataPiece = nxmlCellData.item(k);
            if (xmlCellDataPiece.getNodeType() == Node.ELEMENT_NODE) {
              // Values are read through the cell element n with getElementsByTagName, which finds
              // the first matching descendant, so a repeated tag in one cell re-applies the first
              // value.
              Element n = (Element) cell;
              Element el = (Element) xmlCellDataPiece;

              //load color
              if (el.getTagName().equals("color")) {
                try {
                  // The text must be a decimal int such as -16777216. Values such as "#FF0000", or
                  // 4278190080, which overflows int, throw and leave the background unset.
                  cellView.setBackgroundColor(Integer.parseInt(getElementText("color", n)));
                }
                catch (Exception e) {
                } //ignore if not a number

              }
              //load icon
              else if (el.getTagName().equals("icon")) {
                String iconName = getElementText("icon", n);

                //attempt to convert icon to name
                try {
                  int icon = Integer.parseInt(iconName);

                  try {
                    iconName = (IconNames.iconNames.containsKey(icon)) ? IconNames.iconNames.get(icon)
                        : "icon_remote_no_icon_light";
                  }
                  catch (Exception ee) {
                  }

                }
                catch (Exception e) {
                } //nvm, it's a name

                // getIdentifier looks the name up among the app package's drawables and returns 0
                // when none matches.
                cellView.setImageResource(context.getResources().getIdentifier(iconName,
                    "drawable", context.getPackageName()));

                cellView.setShowImage(true);
              }
              else if (el.getTagName().equals("text")) {
                String text = getElementText("text", n);
                // An empty text element keeps whatever the cell showed before, and a text read
                // after an icon switches the cell to its label.
                if (text != null && text.length() > 0) {
                  cellView.setText(text);
                  cellView.setShowImage(false);
                } //nothing is set, leave it as not set (don't empty default init)
              }
              else if (el.getTagName().equals("uri")) {
                String uri = getElementText("uri", n);
                if (uri != null && uri.length() > 0) {
                  cellView.setURI(uri);
                } //nothing is set, leave it as not set (don't empty default init)
              }
            }

          }

          viewRow.add(cellView);
      }

      widget.add(viewRow);
    }

      return true; //loaded
    }
    catch (Exception e) {
      Log.e(TAG, "Unable to load " + widgetFile.getName(), e);
      return false;
    }

  }

  /**
   * Returns the node value of the first child of the first descendant named tag, or "" when that
   * tag is absent or has no children. When the first child is an element rather than text, DOM
   * gives null, which the text and uri branches check for.
   */
  public static String getElementText(String tag, Element e) {
    NodeList fields = e.getElementsByTagName(tag);

    if (fields.getLength() > 0) {
      NodeList mfield = fields.item(0).getChildNodes();

      if (mfield.getLength() > 0) {
        Node value = mfield.item(0);
        return value.getNodeValue();
      }
    }

    return "";
  }
}
