package com.quavetro.journal2.others;

import android.content.Context;

import com.quavetro.journal2.entities.Weather;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class parses the XML tree of the Google Weather API response and stores
 * its contents into a memory resident set of <code>Weather</code> objects.
 */
public final class WeatherParser extends DefaultHandler
{
	/*
	 * Tags and values of the Google Weather API response
	 */
	private static String tagDayOfWeek = "day_of_week";
	private static String tagLowTemp = "low";
	private static String tagHighTemp = "high";
	private static String tagIcon = "icon";
	private static String tagCondition = "condition";
	
	private static String tagTempF = "temp_f";
	private static String tagTempC = "temp_c";
	private static String tagHumidity = "humidity";
	private static String tagWindCondition = "wind_condition";
	private static String tagData = "data";
	
	private static String tagCurrentConditions = "current_conditions";
	private static String tagForcastConditions = "forecast_conditions";
	
	/**
	 * Holds weather entries in document order and is never cleared, so a second parse with the
	 * same instance appends to the first.
	 */
	private ArrayList<Weather> result = null;
	private Weather currentProcessingWeather = null;
	private Calendar conditionsDate = null;
	private String attributeValues = null; 
	
	private Context context = null;
	
	public WeatherParser(Context mContext)
	{
		context = mContext;
		result = new ArrayList<Weather>();
	}
	
	/**
     * Returns a <code>Weather</code> object which contains the current weather conditions.
     * @return  A <code>Weather</code> object which contains the current weather conditions,
     * or <code>null</code> if there is none.
     */
    public Weather getCurrentWeather()
    {
    	Weather tmpWeather = null; 
    	
    	// Returns the first current-conditions entry if several were parsed.
    	int len = result.size();
    	for (int i=0; i<len; i++)
    	{
    		if (result.get(i).type == Weather.WEATHER_CONDITION_TYPE_CURRENT)
    		{
    			tmpWeather = result.get(i);
    			break;
    		}
    	}
    	
    	return tmpWeather;
    }
	
	
	/**
	 * Generates the URL for a given pair of geographical coordinates.
	 * @param latitude
	 * @param longitude
	 * @param lang  Language code, or <code>null</code> for en_US.
	 * @return  A URL for the Google Weather API, or <code>null</code> if it could not be built.
	 */
	public static URL generateRequest(double latitude, double longitude, String lang)
	{
		URL myURL = null;
		
		try
		{
			if (lang == null)
				myURL = new URL("http://www.google.com/ig/api?hl=en_US&ie=utf-8&oe=utf-8&weather=,,,"+((long)(latitude * 1000000L))+","+((long)(longitude * 1000000L)));
			else
				myURL = new URL("http://www.google.com/ig/api?hl="+lang+"&ie=utf-8&oe=utf-8&weather=,,,"+((long)(latitude * 1000000L))+","+((long)(longitude * 1000000L)));
		}
		catch(MalformedURLException e)
		{
			myURL = null;
		}
		
		return myURL;
	}
	
	
	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
	}
	
	@Override
	public void startDocument() throws SAXException
	{
	}
	
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		
	}
	
	
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
	{
		// Only the local name is compared, so the parser factory must be namespace-aware, or
		// localName may be empty and no tag will match.
		if (localName.equals(tagCurrentConditions))
		{
			// A forecast element before any current-conditions element would find conditionsDate
			// still null and throw at the add below.
			conditionsDate = Calendar.getInstance();
			currentProcessingWeather = new Weather(Weather.WEATHER_CONDITION_TYPE_CURRENT, conditionsDate.getTimeInMillis());
			result.add(currentProcessingWeather);
		}
		else if (localName.equals(tagForcastConditions))
		{
			// Each forecast element moves the shared calendar one day on, so the nth forecast is
			// dated n days after the current conditions.
			conditionsDate.add(Calendar.DAY_OF_MONTH, 1);
			
			currentProcessingWeather = new Weather(Weather.WEATHER_CONDITION_TYPE_FORCAST, conditionsDate.getTimeInMillis());
			result.add(currentProcessingWeather);
		}
		else
		{
			// Every other element is read from its "data" attribute; elements without one yield
			// null here.
			attributeValues = atts.getValue(tagData);
			
			if (localName.equals(tagHighTemp))
			{
				// A missing or non-numeric value throws NumberFormatException out of the parse,
				// and any of these fields before the first conditions element hits a null
				// currentProcessingWeather.
				currentProcessingWeather.temperatureHigh = Integer.parseInt(attributeValues);
			}
			else if (localName.equals(tagHumidity))
			{
				currentProcessingWeather.humidity = attributeValues;
			}
			else if (localName.equals(tagLowTemp))
			{
				currentProcessingWeather.temperatureLow = Integer.parseInt(attributeValues);
			}
			else if (localName.equals(tagTempC))
			{
				currentProcessingWeather.temperature = Integer.parseInt(attributeValues);
			}
			else if (localName.equals(tagWindCondition))
			{
				currentProcessingWeather.windCondition = attributeValues;
			}
			else if (localName.equals(tagIcon))
			{
				// The icon keeps only the file name between the last '/' and the last '.', e.g.
				// "/ig/images/weather/sunny.gif" becomes "sunny". If a '.' came before the last
				// '/', substring would throw.
				if (attributeValues.lastIndexOf('/') == -1 || attributeValues.lastIndexOf('.') == -1)
					currentProcessingWeather.icon = Weather.getUnknownWeatherIcon();
				else 
					currentProcessingWeather.icon = attributeValues.substring((attributeValues.lastIndexOf('/') + 1), attributeValues.lastIndexOf('.'));
			}
			else if (localName.equals(tagCondition))
			{
				currentProcessingWeather.condition = attributeValues;
			}
		}
	}
}
