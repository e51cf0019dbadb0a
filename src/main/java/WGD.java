import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;

/**
	 Word detection (WGD) in Java:
	 detects the begin and the end of an utterance in recorded audio data
	 by comparing the frame energy with an adaptive threshold.
	*/

class WGD
{
	final static int MAXZAEHLER = 8;
	static int BUFFSIZE = 512;
	static int verbose = 0;
	static boolean writeLogFile = true;
	/**
	 * The flag is shared by all instances, and isUtt() never clears it.
	 */
	static boolean stopFlag = false;
	static boolean useHighPass = true;

	/** audio data sample rate */
	int sampleRate = 8000;
	// default 8000
	/** duration of a frame
	*/
	int frameDuration=10;                // 10 ms
	/** maximum word duration in milli seconds
	* default 2000
	*/
	int maxWordDuration=2000;         // 2000 ms
	/** minimum word duration in milli seconds
	* default 200
	*/
	int minWordDuration=200;          // 200 ms
	int startSafetyDuration=80;
	/** used for noise level determination
	* default 20
	*/
	int BG_FRAMES=20;
	/** maximal number of frames for noise average
	* default 80
	*/
	int MAX_BG_FRAMES=80;
	int MINZAEHLER=-4;
	int WORDZAEHLER=5;
	int MINHOCH=2;
	double MINHOHESCHWELLE=10.;
	double MINSCHWELLE=30.;
	int DISTANCE=40;


	/** maximum word length in number samples
	* used for ring buffer size
	* calculated with <code>sampleRate * maxWordDuration / 1000</code>
	*/
	int MAXWORDLENGTH = sampleRate * maxWordDuration / 1000;
	/** minimum word length in number samples
	* calculated with <code>sampleRate * minWordDuration / 1000</code>
	*/
	int MIN_LENGTH = sampleRate * minWordDuration / 1000;
	int ANFANG_SICHERHEIT = sampleRate * startSafetyDuration / 1000;
	int frame_len = sampleRate * frameDuration / 1000;         // samples per 10 ms





	/**
	* main ring buffer
	* size: <code>sampleRate * maxWordDuration / 1000</code>
	* default: 16000
	* calculated in setParameters()
	*/
	short[] ring_buff;
	/**
	*  current index to ring_buff
	*/
	int ring_ind=0;
	short[] wort,buff;
	int bg_count=0;
	int frame_count=0;
	double bg_energy=0;
	double schwelle=40;
	/**
	* frame counter: increased for frames above the threshold, decreased for frames below it
	*/
	int zaehler=MINZAEHLER,
	/** beginning of utterance (set in isUtt method)
	*/
		panfang=0;
    /**
    *  high pass filter
    */
    Filter highPass=new Filter();

	JAudio jaudio;
	JWDemo wbd=null;

	/**
	* contains list of WGDListener objects; initialized to empty list
	* WGDListener objects can be added via method addListener()
	* @see WGDListener
	*/
	LinkedList wgdlistener = new LinkedList();


	/**
	* initialize voice recording
	* calls constructor WGD(int) with the sample frequency of the GlobalParams object
	* @param g GlobalParams object
	*/
	WGD(GlobalParams g)
		{
		this(g.SampFreq());
		}

	/**
	* initialize voice recording
	* @param n sample frequency
	*/
	WGD(int n)
		{
		setParameters(n);
		jaudio=new JAudio(sampleRate);
		}

	/**
	* read audio data from a file
	* calls setParameters(sf) with sf: sample frequency
	* sets BG_FRAMES = 3 to shorten the noise level determination
	* @param fm name of the audio file
	* @param sf sample frequency
	*/
	WGD(String fm,int sf)
		{
		setParameters(sf);
		BG_FRAMES=3;
		jaudio=new JAudio(fm,sampleRate);
		}
	/**
	* sets stop flag which makes isUtt() stop the recording and return false
	* static class method
	*/
	static void setStopFlag()
		{
		stopFlag=true;
		}
	/*
	* clears stop flag; stop flag is set to false
	*/
	static void clearStopFlag()
		{
		stopFlag=false;
		}
	/**
	* adds listener to the internal list <code>wgdlistener</code>
	* @param l WGDListener object
	*/
	void addListener(WGDListener l)
		{
		wgdlistener.add(l);
		}

	/**
	* set internal parameters for sample frame
	* used parameters:
	* <li> sampleRate: sample frequency
	* <li> frameDuration: duration of a frame
	* <li> maxWordDuration: maximum word duration
	* <li> minWordDuration: minimum word duration
	* <li> startSafetyDuration: safety margin added before the beginning of a word
	* values in <code> *Duration</code> are <b>not list as method parameters</b> but set upon instantiation as class variables
	* invoked by the constructors
	* @param n sample frequency; class attribute sampleRate is set to this value
	*/
	void setParameters(int n)
		{
		sampleRate=n;
		frame_len=sampleRate*frameDuration/1000;
		System.out.println("Frame size  = "+frame_len);
		MAXWORDLENGTH=sampleRate*maxWordDuration/1000;
		MIN_LENGTH=sampleRate*minWordDuration/1000;
		ANFANG_SICHERHEIT=sampleRate*startSafetyDuration/1000;
		// The ring buffer holds MAXWORDLENGTH samples, 16000 at 8000 Hz; changing the durations
		// later does not resize it.
		ring_buff=new short[MAXWORDLENGTH];
		}
	/**
	* set flag for log file
	* @param b if true a log file is written otherwise not
	*/
	void setWriteLogFile(boolean b)
		{
		writeLogFile=b;
		}
	/**
	* assign JWDemo attribute
	* @param jw JWDemo object
	*/
	void setJWDemo(JWDemo jw)
		{
		wbd=jw;
		}
	/**
	* read utterance
	* used class variables are  <code>BG_FRAMES schwelle frame_len sampleRate
	*                               MAXWORDLENGTH buff frame_count ring_ind
	*                               ring_buff</code>
	* @return  false indicates timeout, stop or the end of the audio data
	* @param limit    time out in milli seconds
	*/
	public boolean isUtt(float limit) throws IOException
		{
		int i,k,j,
			hi_found=0,            // number of frames > hohschwelle
			level_frames=0,        // number of frames summed up in level
			pende=-1,              // end of utterance
			center_ind=3000;       // samples between two level updates
		float counted_samples=0;
		double level=0.,
			   nsumm=0.,
			   summ=0.,
				db=0,              // energy in decibel (dB)
				hohschwelle=MINHOHESCHWELLE,
				schwelle2;
		boolean waiting=true;      // true while no beginning of a word is found

		// This converts the timeout from ms to samples: 120000 ms at 8000 Hz is 960000. Only
		// waiting frames after the background phase count toward it.
		limit=sampleRate*limit/1000.f;
		if (schwelle<MINSCHWELLE) schwelle=MINSCHWELLE;
		schwelle2=schwelle-5;
		PrintWriter out=null;

		for (j=0; j<wgdlistener.size(); j++)
			{
			WGDListener wl=(WGDListener)wgdlistener.get(j);
			wl.resetDisplay();
			wl.setRecordingOn();
			}
		if (writeLogFile)
			{
			try
				{
				out=new PrintWriter(new FileOutputStream(new File("WGD.log")));
				}
			catch (Exception e)
				{
				System.out.println("Can not open file <WGD.log>, cancel log mode");
				writeLogFile=false;
				}
			}
		jaudio.startRecording();
		buff=jaudio.readSamples();
		i=0;

		while(true)
		{
			frame_count++;
			summ=0.;
			// A frame may span two sample buffers, and running out mid-frame drops the partial
			// frame.
			for (k=0; k<frame_len; k++)
			  {
			  if (useHighPass)
			  	{
				// The filter state carries across frames and across calls.
				double d=highPass.oneOutBW2(buff[i]);
				summ+=d*d;
			  	}
			  else summ+=buff[i]*buff[i];
			  ring_buff[ring_ind++]= buff[i];
			  if (ring_ind >= MAXWORDLENGTH) ring_ind = 0;
			  if (++i==buff.length) // buffer is used up
				{
				buff=jaudio.readSamples();  // read the next buffer
				if (buff==null) break;        // break loop if no more audio data are available
				i=0;
			  }
			  }
			if (buff==null) break;
			nsumm=summ/frame_len;
			// Silent frames get -100 dB, since the log of zero is minus infinity.
			if (nsumm<=0.) db=-100;
			else
				db = 10./Math.log(10.) * Math.log(nsumm);


			level+=db;
			level_frames++;
			// With 80-sample frames, the mean dB level is reported every 38 frames (3040 samples).
			if (level_frames*frame_len>=center_ind)
				{
				for (j=0; j<wgdlistener.size(); j++)
					{
					WGDListener wl=(WGDListener)wgdlistener.get(j);
					wl.setLevel(level/level_frames);
					}
				double dschw=Math.rint(100*schwelle)/100.;
				double dlev=Math.rint(level/level_frames*100)/100.;

			  	if (verbose>0)	System.out.println("s: "+dschw+"  e: "+dlev);
				if (verbose>1) System.out.println("ring_ind: "+ring_ind);
				level=0;
				level_frames=0;
				}
			// In the background phase a running mean of positive-dB frames sets the threshold 5 dB
			// above the noise, never below MINSCHWELLE. No detection, logging or timeout runs
			// here.
			if (frame_count < BG_FRAMES)
			{
				if (db > 0)
				{
					bg_energy = (bg_energy * bg_count + db)
								/ (bg_count + 1);
					bg_count++;

					// Capping the count keeps each new frame weighted at least 1/81, since
					// bg_count carries over between calls.
					if (bg_count > MAX_BG_FRAMES)
						bg_count = MAX_BG_FRAMES;

					schwelle = 5 + bg_energy;
					if (schwelle<MINSCHWELLE) schwelle=MINSCHWELLE;
				}
				continue;
			}
			// frame_count >= BG_FRAMES
			if (out!=null)
				{
				out.print(""+Math.rint(schwelle*100)/100.);
				out.print("  "+Math.rint(hohschwelle*100)/100.);
				out.print("  "+Math.rint(db*100)/100.);
				out.println("  "+zaehler);
				}

			if (waiting)
			{
				counted_samples+=frame_len;
				if (counted_samples > limit)
				{
					if (out!=null) out.close();
					jaudio.stopRecording();
					for (j=0; j<wgdlistener.size(); j++)
						((WGDListener)wgdlistener.get(j)).setRecordingOff();
					return false; // Timeout
				}
				// Stop and parent status are checked only while waiting, so a word in progress
				// runs to its end.
				if ((wbd!=null && !wbd.getRecorderStatus()) | stopFlag)
				  {
				  if (out!=null)
					{
					out.println("WGD terminated by parent");
					out.close();
					}
				  jaudio.stopRecording();
				  for (j=0; j<wgdlistener.size(); j++)
					((WGDListener)wgdlistener.get(j)).setRecordingOff();
				  return false;
				  }
				// This tracks noise slowly: with schwelle 40 and db 20 the result is (3880+75)/100
				// = 39.55.
				schwelle=(schwelle*97+(db+5)*3)/100.;
				if (schwelle<MINSCHWELLE) schwelle=MINSCHWELLE;
				// hohschwelle freezes once the counter turns nonnegative, so a rising onset does
				// not raise it.
				if (zaehler<0)
					hohschwelle=MINHOHESCHWELLE+schwelle;

				if (db < schwelle)
					{
					zaehler--;
					if (zaehler<MINZAEHLER) zaehler=MINZAEHLER;
					// This remembers a lowered threshold, which replaces schwelle once a word
					// begins and eases the end test.
					schwelle2=schwelle-2.5;
					}
				else
					{
					zaehler++;
					// Starting from the floor MINZAEHLER, ten more frames above than below the
					// threshold are needed, which is 100 ms at 10 ms frames.
					if (zaehler > WORDZAEHLER)
						{
						print_message("begin of a word!!!");
						waiting=false;
						pende=-1;
						schwelle=schwelle2;
						}
					}
				if (zaehler<=MINZAEHLER)
					{
					// panfang follows the write position while the counter sits at its floor, so
					// the word starts where the rise began.
					panfang = ring_ind;
					}
				continue;
			}

			// inside a word: look for the end of the word
			if (word_length(panfang,ring_ind,MAXWORDLENGTH)>MAXWORDLENGTH-256)
				{
				print_message("Max length reached!!!");
				System.out.println("pa: "+panfang+"  pe: "+pende);
				if (pende<0) pende=ring_ind;
				// A stretch with fewer than 5 loud frames is dropped. zaehler=-DISTANCE delays a
				// new begin, but one quiet frame clamps it back to MINZAEHLER.
				if (hi_found<5)
					{
					print_message("please speak louder!!!");
					waiting=true;
					hi_found=0;
					zaehler=-DISTANCE;
					}
				else
					break;
				}
			if (db>hohschwelle)
				hi_found++;

			if (db<schwelle)
				{
				zaehler--;
				// Each time the falling counter passes -3 it marks a candidate end, so rising and
				// falling again moves the end later.
				if (zaehler==-3)  // possible end of word
			   	   pende = ring_ind;
				// The threshold adapts only while the counter is negative, so speech energy does
				// not lift it.
				if (zaehler < 0)
					{
					schwelle=(schwelle*97+(db+5)*3)/100.;
					if (schwelle<MINSCHWELLE) schwelle=MINSCHWELLE;
					}
				}
			else // db >= schwelle
				{
				zaehler++;
				if (zaehler > MAXZAEHLER) zaehler = MAXZAEHLER;
				}
			// Falling from -3 to below -40 takes at least 38 more net quiet frames, so shorter
			// pauses stay inside the word.
			if (zaehler < -DISTANCE)
				{
				print_message("end of word");
				// Longer words need more loud frames: 8000 samples at 80 per frame are 100 frames,
				// and 100/22 gives 4. The count never drops below MINHOCH.
				k=word_length(panfang, pende,MAXWORDLENGTH)/frame_len/22;
				if (k<MINHOCH) k=MINHOCH;
				if (word_length(panfang, pende,MAXWORDLENGTH)<MIN_LENGTH)
					{
					waiting=true;
					hi_found=0;
					print_message("word is too short!!");
					}
				else if (hi_found<k)
					{
					waiting=true;
					hi_found=0;
					print_message("please speak louder!!!");
					}
				else
					{
					// Steps back 640 samples at 8000 Hz, wrapping around the ring buffer.
					panfang=panfang-ANFANG_SICHERHEIT;
					if (panfang < 0)
					   panfang=panfang+MAXWORDLENGTH;
					break;
					}
				}
			} // while (true)
		jaudio.stopRecording();
		for (j=0; j<wgdlistener.size(); j++)
			((WGDListener)wgdlistener.get(j)).setRecordingOff();
		if (out!=null) out.close();
		// If the audio ends before a confirmed end, this returns false even when a word has begun.
		if (buff==null) return false; // no more audio data: no complete word
		wort=new short[word_length(panfang, pende,MAXWORDLENGTH)];
		if (verbose>0) System.out.println("pa: "+panfang+"  pe: "+pende);
		// The second branch copies a word that wraps past the end of the ring buffer.
		if (pende>panfang)
			{
			  for (k=panfang; k<pende; k++)
				wort[k-panfang]=ring_buff[k];
			} //if (pende > panfang)
		else
			{
			for (k=panfang; k<MAXWORDLENGTH; k++)
				wort[k-panfang]=ring_buff[k];
			for (k=0; k<pende; k++)
				wort[k+MAXWORDLENGTH-panfang]=ring_buff[k];
			}
		zaehler=MINZAEHLER;
		// The next call repeats only half the background phase and keeps the noise mean.
		frame_count=BG_FRAMES/2;
		return true;
	}
	/**
	* returns the utterance read in the latest <code>isUtt()</code> method
	* @return the utterance (short array)
	*/
	short[] getUtt()
		{
		return wort;
		}
	/**
	* returns the utterance read in the latest <code>isUtt()</code> method
	* data are casted to int values
	* @return the utterance (int array)
	*/
	int[] getUttInt()
		{
		int[] intArr=new int[wort.length];
		for (int i=0; i<wort.length; i++)
			intArr[i]=wort[i];
		return intArr;
		}
	/**
	* writes the utterance read in a wave file
	* @param fileName name of audio file
	*/
	public void saveUtt(String fileName)
		throws IOException
		{
		jaudio.writeSamplesFile(wort,fileName);
		}
	/**
	* print message (method calls System.out.println(String str)
	* can be overwritten to loag message in a different format
	* @param str message
	*/
	void print_message(String str)
		{
		System.out.println(str);
		}
	/**
	* number of samples in the ring buffer from index pa up to index pe
	* @param maxword size of the ring buffer
	*/
	int word_length(int pa, int pe, int maxword)
		{
		// Equal indices count as empty, so a completely full buffer cannot be expressed.
		if (pe == pa)       return 0;
		else if (pe > pa)   return pe - pa;
		else                return maxword - pa + pe;
		}
	/**
	* set verbose mode for high level messages
	*/
	public void setVerbose()
		{
		verbose=1;
		}
	/**
	* set verbose level
	* @param level verbose level
	*/
	public void setVerbose(int level)
		{
		verbose=level;
		}
	public static void main (String[] s) throws IOException
		{
		WGD lwgd=new WGD("demo/ja.wav",8000);
		lwgd.setVerbose();
		if (lwgd.isUtt(120000))
			lwgd.saveUtt("wgdTest.wav");
		else
			System.out.println("Timeout");
		System.exit(0);
		}
	}
