class Pretty
{

	/**
	 * Make numbers pretty
	 * @param value compute prettiness
	 * @return value rounded to at least four significant digits
	 */

	static double pretty(double value)
	{
		// Scales to at least 1000 before rounding: 3.14159 gives 3142/1000 = 3.142.
		double factor = 1.0;

		if(value>0)
		{
		while(value < 1000)
		{
			value *= 10;
			factor *= 10;
		}
		}
		else if(value==0)
		{
			return 0;
		}
		else
		{                                       // Value is negative
			while(value > -1000)
			{
				value *= 10;
				factor *= 10;
			}
		}
		return Math.round(value)/factor;
	}
}
