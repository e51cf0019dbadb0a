/*
 * Text socket server on a background thread that feeds sample lists from clients into an SpdcShow
 * store and sends back its current signal. Clients are served one at a time, and a sample rate
 * given by SR stays in effect for later waves, even on later connections.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StreamTokenizer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class ExternServer implements Runnable {

	static int backlog = 10;
	static int port = 1958;
	int sampleRate = -1;

	SpdcShow sps; // link to spdc store

	/**
	 * Starts the listening thread at once, so the server runs as soon as the object exists.
	 */
	ExternServer(SpdcShow sps)
	{
		this.sps=sps;
		new Thread(this,"Server").start();
	}

	public void run()
	{
		try
		{
			ServerSocket ser= new ServerSocket(port,backlog);

			while (true)  // endless loop
			{
				System.out.println("Warte auf naechste Verbindung... ");
				Socket s =ser.accept();
				System.out.println("Connected with "+s);
				try
				{

				PrintStream ps = new PrintStream(s.getOutputStream());

				InputStreamReader ss = new InputStreamReader(s.getInputStream());
				BufferedReader sss = new BufferedReader(ss);
				StreamTokenizer sst = new StreamTokenizer(sss);

				loop:
				while (sst.nextToken() != StreamTokenizer.TT_EOF)
				{
						String token = sst.toString();
						System.out.println(">> "+token);

						if ("NEW".equals(sst.sval)||"SET".equals(sst.sval))
						{
						// read values into vector

								Vector<Short> vv = new Vector<Short>();
								while (true)
								{
									// Numbers are cast to short; the token that ends the list is
									// consumed here and is not read as a command.
									sst.nextToken();
									if (sst.ttype != StreamTokenizer.TT_NUMBER)
										break;

									vv.add(new Short((short) sst.nval));
								}

								// build Wave

								System.out.println("Wave completed, add to internal list");

								Wave wave = new Wave(vv);
								wave.setSamplesHaveChanged();
								if (sampleRate > 0)
									wave.setAudioFormat(sampleRate);

								sps.addInternalWave(wave);

								continue loop;

						}
						else if ("SR".equals(sst.sval))
						{
							sst.nextToken();
							if (sst.ttype == StreamTokenizer.TT_NUMBER)
							{
								sampleRate= (int) sst.nval;
								System.out.println("Sample rate: "+sampleRate);
								continue loop;
							}

						}
						else if ("GET".equals(sst.sval))
						{
							// Writes each sample on its own line, then a line with a semicolon as
							// the end mark; the break below then closes this connection.
							short signal [] =  sps.getSignal();
							for (int ii=0;  ii<signal.length; ii++)
							{
								ps.println(signal[ii]+" ");
							}
							ps.println(";");
						}
						else
								continue loop;  // ignore other tokens
						break;   // after GET or an invalid sample rate, leave loop
			   }
				}
				catch (IOException ioE)  // this client only
				{
					System.err.println(ioE);
				}


					// Runs after a client's error too; an exception from close reaches the outer
					// handler and stops the server.
					s.close();
				}


		}
		catch (IOException ioE)
		{
			System.err.println(ioE);
		}
	}
}
