/**
 * Entry point whose only action is one call to SEUtils.logMemStats; it takes no arguments and
 * keeps no state.
 */
public final class Test {
  
                                                                     
  /**                                                                                                             
    * main method for Test                                                                                      
    */                                                                                                             
  public static void main(String args[]) throws Exception {

    SEUtils.logMemStats();

  } // main
                                                                                                                           
} // Test
