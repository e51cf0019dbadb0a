/*
 * Pairs a Node with the Shape drawn for it; setShape also resets rect to the shape's bounding box.
 */
import java.awt.Rectangle;
import java.awt.Shape;

class VNode {
    Rectangle rect;
    Shape shape;
    Node node;

 public void setRectangle (Rectangle r) {
rect=r;}
 public Rectangle getRectangle () {
return rect;}
 public void setShape (Shape s) {
shape=s; rect = s.getBounds();}
 public Shape getShape () {
return shape;}
   public VNode(Node n) {
node=n;}
   public Node getNode() 
{return node;}
}
