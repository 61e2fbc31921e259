/*
 * Builds FrameLayout parameters from a component node's Location and Size children. Each
 * coordinate and dimension is multiplied by the component zoom factor and then cut to an int. The
 * scaled value is stored as a margin or size and also written back into the node. Gravity is
 * cleared, so the view is placed only by its top and left margins.
 */
package br.ind.scenario.embrace2.componentes;

import android.view.Gravity;
import android.widget.FrameLayout;

import br.ind.scenario.embrace2.suporte.Suporte;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class SLayoutParams extends FrameLayout.LayoutParams implements ISuporteXML {

	private Suporte suporte = Suporte.getInstancia();
	
	SLayoutParams(int width, int height) {
        super(width, height);
    }

	@Override
	public Object carregarXML(Node node) {
		
		NodeList children = node.getChildNodes();
		
		for(int i = 0; i < children.getLength(); i++){
	        Node current = children.item(i);
	        if(current.getNodeType() == Node.ELEMENT_NODE){
	             if(current.getNodeName().equals("Location")){
	            	// X 101 at factor 1.5 gives 151.5, which becomes 151. An absent or non-numeric
	            	// attribute throws.
	            	int x = Integer.parseInt(current.getAttributes().getNamedItem("X").getNodeValue());
	            	int y = Integer.parseInt(current.getAttributes().getNamedItem("Y").getNodeValue());
	            	
	            	x = (int) (x * suporte.getFatorZoomComponentes());
	            	y = (int) (y * suporte.getFatorZoomComponentes());
	            	
	            	// Later readers of the node see the scaled values. Parsing the same node again
	            	// would scale them a second time.
	            	current.getAttributes().getNamedItem("Y").setNodeValue(String.valueOf(y));
	            	current.getAttributes().getNamedItem("X").setNodeValue(String.valueOf(x));
	            	
	            	leftMargin = x;
	            	topMargin = y;
	            	
	             } else if(current.getNodeName().equals("Size")){
	            	int width = Integer.parseInt(current.getAttributes().getNamedItem("Width").getNodeValue());
	            	int height = Integer.parseInt(current.getAttributes().getNamedItem("Height").getNodeValue());
	            	
	            	width = (int) (width * suporte.getFatorZoomComponentes());
	            	height = (int) (height * suporte.getFatorZoomComponentes());
	            	
	            	current.getAttributes().getNamedItem("Height").setNodeValue(String.valueOf(height));
	            	current.getAttributes().getNamedItem("Width").setNodeValue(String.valueOf(width));
	            	
	            	this.width = width;
	            	this.height = height;
	             }
	        }
		}
		
		// With no gravity, FrameLayout places the child at its top-start corner offset by the
		// margins.
		gravity = Gravity.NO_GRAVITY;
		 
		 return this;
	}
}
