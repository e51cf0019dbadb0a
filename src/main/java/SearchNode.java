/*
 * Wraps a Node for a search, together with an exit SearchNode, an id, a sub label and a history of
 * the SearchNodes passed to reach it. Only the one-argument constructor and initHistory create a
 * history; the other constructors leave it null.
 */
import java.util.ArrayList;
import java.util.Vector;

public class SearchNode {
  Node node = null;
  SearchNode exit = null;
  int SGid = 0;
  ArrayList<SearchNode> history = null;
  int subLabel = -1;


  SearchNode(Node n){
    node = n;
    history = new ArrayList<>();
  }


  SearchNode(Node n, Node en){
    node = n;
    exit = new SearchNode(en);
  }


  SearchNode(Node n, SearchNode SN){
    node = n;
    exit = SN;
  }


  Node getNode(){
    return node;
  }


  SearchNode getExitNode(){
    return exit;
  }


  int getID(){
    return SGid;
  }


  void setSubLabel(int i){
    subLabel = i;
  }


  ArrayList<SearchNode> getHistory(){
    return history;
  }


  public Vector getSuccessors(){
    return node.getSuccessors();
  }


  void initHistory(){
    history = new ArrayList<>();
  }


  /**
   * Copies the predecessor's list and appends the predecessor, so each node owns its history; a
   * predecessor with no history leaves this one unchanged.
   */
  void setHistory(SearchNode SN){
    if(SN.history != null){
      history = new ArrayList<>(SN.history);
      history.add(SN);
    }
  }


  void printHistory(){
    if(history == null){
      System.out.println("No History!");
    }else{
      System.out.println("History:");
      int i1;
      for(i1=0;i1<history.size();i1++){
        Node nod = history.get(i1).getNode();
        System.out.println(i1+": "+nod.getName()+" s: "+nod.getSemTag());
      }
      System.out.println(i1+": "+node.getName()+" s: "+node.getSemTag());
    
    }
  }

}
