import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** derived class from java.awt.event
 * important, if window is moved or resized
 * reports window position and size to GlobalParams
 */
class MyComponentAdapter extends ComponentAdapter {
  /** name of window */
  String name;
  /** global parameters, needed to update window information */
  GlobalParams GloPa;
  /** gloabal flag for this class, marks verbose mode */
  static int verbose = 0;

/** constructor for class
*/
  MyComponentAdapter (GlobalParams gp, String windowName) {
    GloPa = gp;
    name  = windowName;
  }

  /** inherited from ComponentAdapter, called if window is moved  */
  @Override
  public void componentMoved(ComponentEvent e) {
    if (verbose>0) System.out.println(name+": Moved");
    update(e);
  }

  /** inherited from ComponentAdapter, called if window is resized  */
  @Override
  public void componentResized(ComponentEvent e) {
    if (verbose>0) System.out.println(name+": Resized ");
    update(e);
  }

  /** update window information in GloablParams class */
  void update(ComponentEvent e) {
    // Position and size are read when the event arrives and stored under this adapter's window
    // name on every move or resize.
    Component c = e.getComponent();
    Point p = c.getLocation();
    // A repaint is requested for every move and resize event.
    c.repaint();
    int cwid    = c.getSize().width;
    int chei    = c.getSize().height;
    if (verbose>0) System.out.println(name+new WinInfo(p.x,p.y,cwid,chei));
    GloPa.setWinInfo(name,new WinInfo(p.x,p.y,cwid,chei));
  }
}
