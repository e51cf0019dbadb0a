/**
 * Starts a thread that loops forever, printing the shared state and then waiting on it, while test
 * flips the state between WAITING and RECORDING and calls notify. The state object is the lock
 * both threads synchronize on, so each notify can wake the waiting thread to print the new value.
 */
class SyTest { 

  static final int WAITING=0, RECORDING=1;

  FSM fsm = new FSM();
  Thread fsmThread = null;

  FSMState state = new FSMState(WAITING);

  void test() {
    fsmThread = new Thread( fsm );
    fsmThread.start();
    synchronized(state) {
      if ( state.get() == WAITING ) 
        state.set(RECORDING);
      else if ( state.get() == RECORDING ) 
        state.set(WAITING);
      state.notify();
    }
  } // test

  class FSMState {
    int s;
    FSMState( int s ) {
      this.s = s;
    }
    int get() {
      return this.s;
    }
    void set(int s) {
      this.s = s;
    }
  }

  class FSM implements Runnable {

    public void run() {
      while( true ) {
        try {
          synchronized (state) {
            System.out.println("FSM, state: "+state.get());
            state.wait();
          }
        } catch (Exception e ) {
          e.printStackTrace();
        }
      }
    } // run()

  } // class FSM

  /* ### main ################################################################### */

  public static void main (String[] args) throws Exception {
    new SyTest().test();
  } // main

} // class SyTest
