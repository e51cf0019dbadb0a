/*
 * Paints one line per result: the name text, the score and a blue bar, or a red "No match found!"
 * when the score is Dtw.NOMATCH. Rows share the panel height evenly, and the Top 10 flag limits
 * them to ten. An empty array shows "No words" instead.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;

/*************************************************
 *       ResDisplayPanel class                         *
 *************************************************/
public class ResDisplayPanel extends JPanel {
  final static int WIDTH = 300;
  RecResult[] resultList;
  boolean showUser=false;
  boolean topTen=false;
  int xsize = WIDTH;
  int ysize = 400;
  Font font = new Font ("Monospaced", Font.PLAIN, 12);

  public ResDisplayPanel() {
    setLocation(0,270);
    setSize(xsize,ysize);
    this.setBackground(Color.lightGray);
  }


  public void toggleTopTen(){
    topTen = !topTen;
  }

  public void updateScore(RecResult[] res, boolean user){
    resultList = res;
    showUser = user;
    repaint();
  }


  public void paintComponent(Graphics g){
    super.paintComponent(g);

    int wd = getSize().width;
    int ht = getSize().height-this.getInsets().top;

    if (resultList.length == 0) {
      g.setFont(new Font("SansSerif", Font.PLAIN, 36));
      g.setColor(Color.red);
      g.drawString("No words", 3*wd/10, ht/2);
      return;
    }

    int rows = resultList.length;
    if( topTen & rows > 10) rows = 10;
    int v = ht/rows;
    int v2 = this.getInsets().top + 10;
    g.clearRect(0, this.getInsets().top, wd, ht);

    // Only matched scores set the range that scales the bars.
    double max = -Double.MAX_VALUE;
    double min = Double.MAX_VALUE;
    for(RecResult res : resultList){
      if(res.score!=Dtw.NOMATCH){
        if(res.score < min) min = res.score;
        if(res.score > max) max = res.score;
      }
    }

    int barMax = wd-10-10-5;
    g.setFont(font);
    for(int i1=0; i1<rows; i1++){
      String text="";
      if(showUser) text += resultList[i1].user+": ";
      text += resultList[i1].word+": ";
      while(text.length()<10) text += " ";
      if(resultList[i1].score!=Dtw.NOMATCH){
        // Rounds to two decimals, falling back to three when that shows 0.0, e.g. 0.0042 prints
        // 0.004.
        String newtext = ""+Math.rint(resultList[i1].score*100)/100.0;
        if(newtext.equals("0.0")) newtext = ""+Math.rint(resultList[i1].score*1000)/1000.0;
        text += newtext;
        g.setColor(Color.black);
        g.drawString(text, 10, v*i1+v2);
        // The lowest score gets the full barMax and the highest gets 0, each drawn 5 px wider;
        // barMax 300, min 2, max 6, score 4 gives 150. If min equals max, the NaN casts to 0.
        int barLeng = (int)((resultList[i1].score-max)/(min-max)*barMax);
        g.setColor(Color.blue);
        g.fillRect(10, v*i1+v2, barLeng+5, v/4);
      } else {
        text += " No match found!";
        g.setColor(Color.red);
        g.drawString(text, 10, v*i1+v2);
      }
    }
  }
}
