/*
 * Formats, parses and shifts Dates with SimpleDateFormat and Calendar, using the public pattern
 * strings as shared settings. Parsing goes through parse(String, String), which returns null on
 * failure; strToLong, strToLongStr and both countDays turn that null into 0 or an empty string.
 * iydFormatDateLong builds a relative label from the day, hour, minute and second split made by
 * calTDOAOfNow, with unit words read through ResourceUtils. Each method builds its own
 * SimpleDateFormat per call, so no formatter instance is shared.
 */
package com.zennolia.photographer.utils;

import android.util.SparseArray;

import com.zennolia.photographer.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date辅助类
 * 
 * @see java.util.Date
 * @see java.util.Calendar
 */
public final class DateUtil {
	
	private static final int THOUSAND = 1000;

    private static final int SIXTY = 60;

    private static final int TWENTY_FOUR = 24;

    /**
     * Keys under which calTDOAOfNow stores each unit and iydFormatDateLong reads it back; they
     * must stay distinct.
     */
    private static final int KEY_DAYS = 0;

    private static final int KEY_HOURS = 1;

    private static final int KEY_MINUTES = 2;

    private static final int KEY_SECONDS = 3;
    
    /**
     * These patterns are public and not final, so reassigning one changes every method that reads
     * it; for example, FORMAT_LONG drives format(Date), parse(String) and countDays(String).
     */
    public static String FORMAT_SHORT = "yyyy-MM-dd";
    public static String FORMAT_SPRIT = "yyyy/MM/dd";
    public static String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
    public static String FORMAT_LONG_No_Second = "yyyy-MM-dd HH:mm";
    public static String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss.S";
    public static String FORMAT_FULL_No_Blank = "yyyy_MM_dd_HH_mm_ss_S";
    public static String FORMAT_SHORT_CN = "yyyy年MM月dd";
    public static String FORMAT_LONG_CN = "yyyy年MM月dd日  HH时mm分ss秒";
    public static String FORMAT_FULL_CN = "yyyy年MM月dd日  HH时mm分ss秒SSS毫秒";
    public static String FORMAT_SHORT_No_year = "MM-dd";
    
    public static String FORMAT_RACE_DETAIL_POSTER = "yyyy/MM/dd HH:mm E";
    
    /**
     * A single S prints milliseconds without zero padding, so 5 ms ends the string in 5 and 123 ms
     * ends it in 123, and the total length varies.
     */
    public static String FORMAT_MEDIA_TYPE = "yyyyMMddHHmmssS";
    public static String FORMAT_SHORT_No_year_WITH_CHINESE = "MM月dd日";
    public static String FORMAT_SHORT_WITH_PARENTHESIS = "MM月dd日(yyyy年)";


    public static TimeZone getChinaTimeZone() {
        return TimeZone.getTimeZone("GMT+08:00");
    }

    /**
     * Formats the current time in a fixed-offset zone built from an hour offset. Offsets outside
     * -12..13 fall back to 0. For example, 8 becomes 8 * 60 * 60 * 1000 = 28,800,000 ms, and the
     * first zone ID registered for that raw offset names a SimpleTimeZone without daylight saving.
     * If no ID matches, the device default zone is used.
     */
    public static String getFormatedDateString(int iTimeZone, String pattern) {
        if (iTimeZone <= 13 && iTimeZone >= -12) {
        } else {
            iTimeZone = 0;
        }
        iTimeZone = iTimeZone * SIXTY * SIXTY * THOUSAND;
        String[] ids = TimeZone.getAvailableIDs(iTimeZone);
        TimeZone pdt = null;
        if (ids.length == 0) {
            pdt = TimeZone.getDefault();
        } else {
            pdt = new SimpleTimeZone(iTimeZone, ids[0]);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(pdt);
        return sdf.format(new Date());
    }


    /**
     * 默认的日期格式为yyyy-MM-dd HH:mm:ss
     * 
     * @return
     */
    public static String getDatePattern() {
        return FORMAT_LONG;
    }

    /**
     * 返回当前时间, 按照默认格式
     * 
     * @return 当前时间
     */
    public static String getNow() {
        return format(new Date());
    }

    /**
     * 返回当前时间, 按照给定格式
     * 
     * @param pattern
     * @return 当前时间
     */
    public static String getNow(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getNowMediaType() {
        return format(new Date(), FORMAT_MEDIA_TYPE);
    }

    /**
     * 使用预设的yyyy-MM-dd HH:mm:ss格式
     *
     * @param date
     * @return
     */
    public static String format(Date date) {

        return format(date, getDatePattern());
    }

    /**
     * 将date按pattern格式化，如果为null，返回""
     * 
     * @param date
     * @param pattern
     * @return
     */
    public static String format(Date date, String pattern) {
        String returnValue = StringUtils.empty();

        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            returnValue = df.format(date);
        }
        return (returnValue);
    }

    /**
     * 将传进来的String值通过预设的yyyy-MM-dd HH:mm:ss格式转成格式化的时间Date
     * 
     * @param strDate
     * @return
     */
    public static Date parse(String strDate) {
        return parse(strDate, getDatePattern());
    }

    /**
     * <p>
     * 将日期字符串转换成日期对象
     * </p>
     * <p>
     * 日期字符串的格式必须与pattern一致，否则解析失败
     * </p>
     * 
     * @param strDate 日期字符串
     * @param pattern 日期字符串的格式,如：yyyy-MM-dd
     * @return 解析得到的Date对象，解析失败返回null
     */
	public static Date parse(String strDate, String pattern) {
        // SimpleDateFormat is lenient by default, so a month of 13 rolls over into January of the
        // next year instead of failing, and text left over after a full match is ignored. Only
        // ParseException is caught.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
		try {
            return df.parse(strDate);
		} catch (ParseException e) {
            e.printStackTrace();
		}
		return null;
	}
	
/**
 * 将一个时间日期字符串 转换成时间戳
 * @param time
 * @return
 */
    public static long strToLong(String time, String pattern) {
        // Blank input and unparsable text both return 0, which is the same value as the epoch
        // instant itself.
        if (StringUtils.isBlank(time) || StringUtils.isBlank(pattern)) {
            return 0;
        }
        Date strData = parse(time, pattern);
        if (strData == null) {
            return 0;
        } else {
            return strData.getTime();
        }
    }
/**
 * 将一个时间日期字符串 转换成时间戳
 * @param time
 * @return
 */
	public static String strToLongStr(String time, String pattern) {
        if (StringUtils.isBlank(time) || StringUtils.isBlank(pattern)) {
            return StringUtils.empty();
        }
        Date strData = parse(time, pattern);
        if (strData == null) {
            return StringUtils.empty();
        } else {
            return String.valueOf(strData.getTime());
        }
	}
	
	
    /**
     * 返回制定日期加减月数后的值
     * 
     * @param value 原时间
     * @param amount 加减月次数 +x向后x个月，-x向前x个月
     * @return
     */
	public static Date addMonth(Date value, int amount) {

		// Calendar.add clamps the day to the target month's length, so the 31st plus one month
		// lands on the last day of a 30-day month; fields use the default time zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		calendar.add(Calendar.MONTH, amount);

		return calendar.getTime();

	}

    /**
     * 返回指定日期加减天数后的值
     * 
     * @param value 原时间
     * @param amount 加减天数次数 +x向后x天，-x向前x天
     * @return
     */
	public static Date addDay(Date value, int amount) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(value);
		calendar.add(Calendar.DAY_OF_MONTH, amount);

		return calendar.getTime();

	}
	
	/**
	 * 获取当前日期，时间串
	 */
	public static String getTimeString() {
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_FULL_No_Blank);//设置日期格式
		return df.format(Calendar.getInstance().getTime());// 获取当前系统时间
	}
	

    /**
     * 获得时间差
     */
    private static SparseArray<Long> calTDOAOfNow(long millisTime) {
        SparseArray<Long> sa = new SparseArray<Long>();
        long diff = System.currentTimeMillis() - millisTime;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diff) % SIXTY;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % SIXTY;
        long hours = TimeUnit.MILLISECONDS.toHours(diff) % TWENTY_FOUR;
        long day = TimeUnit.MILLISECONDS.toDays(diff);
        sa.put(KEY_DAYS, day);
        sa.put(KEY_HOURS, hours);
        sa.put(KEY_MINUTES, minutes);
        sa.put(KEY_SECONDS, seconds);
        return sa;
    }
    
    /**
     * Takes the first four characters of the FORMAT_LONG text, so it needs a non-null date: null
     * formats to an empty string, and substring(0, 4) then throws StringIndexOutOfBoundsException.
     */
    public static String getYear(Date value) {
		String date = DateUtil.format(value);

		return date.substring(0, 4);
	}
	
	/**
	 * Date.getYear counts from 1900 in the default time zone, so year Y gives Y - 1900; the isCY
	 * methods compare only such values, so the offset cancels out.
	 */
	public static int getYear(long time) {
		Date d = new Date(time);
		return d.getYear();
	}
		
	public static int getYearViaDate(Date value) {
		return value.getYear();
	}

	
	public static boolean isCY(long time) {
        int nowYear = getYearViaDate(new Date());
        int year = getYear(time);

        return nowYear == year;
	}
	public static boolean isCY(Date value) {
		int nowYear = getYearViaDate(new Date());
        int year = getYearViaDate(value);

		return nowYear == year;
	}
	
	/**
	 * Counts whole days from date (parsed as FORMAT_LONG) to now, truncated toward zero. Example:
	 * 36 hours ago gives 1, and future dates give negative values. The int cast applies to the
	 * difference in seconds, before the divisions. A date that does not parse gives 0, as in strToLong.
	 */
	public static int countDays(String date) {
		long t = Calendar.getInstance().getTime().getTime();
		
		Calendar c = Calendar.getInstance();
		
		Date d = parse(date);
		if (d == null) {
			return 0;
		}
		c.setTime(d);
		
		long t1 = c.getTime().getTime();
		
		return (int)(t / THOUSAND - t1 / THOUSAND) / 3600 / TWENTY_FOUR;
	}
	
    /**
     * 日期距离天数，解析失败返回0
     */
	public static int countDays(String date, String format) {
		long t = Calendar.getInstance().getTime().getTime();

		Calendar c = Calendar.getInstance();

		Date d = parse(date, format);
		if (d == null) {
			return 0;
		}
		c.setTime(d);

		long t1 = c.getTime().getTime();

		// Same arithmetic as countDays(String): the seconds difference is cast to int first, then
		// divided by 3600 and by 24, so 200,000 s gives 2 days after truncation.
		return (int) (t / THOUSAND - t1 / THOUSAND) / 3600 / TWENTY_FOUR;
	}
    /**
     * format 日期格式
     */
    public static String formatDateLong(Long l_date, String format) {
        // A zero date counts as missing. The null/zero check runs first, so a missing date with a
        // blank format returns the empty string instead of throwing.
        if (l_date == null || l_date == 0) {
            return StringUtils.empty();
        } else if (StringUtils.isBlank(format)) {
            throw new IllegalArgumentException("format为空了");
        } else {
            return new SimpleDateFormat(format).format(new Date(l_date));
        }
    }

    /**
     * Shows only the largest positive unit: a day or more gives the MM-dd date, otherwise hours,
     * then minutes, each followed by the unit and "before" strings. Over 30 seconds shows the
     * seconds, and 0 to 30 gives the just-now string, so 2 h 10 min ago shows only the hours. A
     * time 5 s in the future has -5 seconds and returns empty.
     */
    public static String iydFormatDateLong(Long l_date) {
        if (l_date == null || l_date == 0) {
            return StringUtils.empty();
        }
        SparseArray<Long> sa = calTDOAOfNow(l_date);
        // calTDOAOfNow puts all four keys, so these get calls never return null before unboxing.
        long days = sa.get(KEY_DAYS);
        long hours = sa.get(KEY_HOURS);
        long minutes = sa.get(KEY_MINUTES);
        long seconds = sa.get(KEY_SECONDS);
        if (days > 0) {
            return formatDateLong(l_date, FORMAT_SHORT_No_year);
        } else if (hours > 0) {
			return hours + ResourceUtils.getString(R.string.hour) + ResourceUtils.getString(R.string.before);
        } else if (minutes > 0) {
			return minutes + ResourceUtils.getString(R.string.minute) + ResourceUtils.getString(R.string.before);
        } else if (seconds > 30) {
			return seconds + ResourceUtils.getString(R.string.second) + ResourceUtils.getString(R.string.before);
        } else if (seconds >= 0) {
			return ResourceUtils.getString(R.string.just_now);
        } else {
            return StringUtils.empty();
        }
    }

}
