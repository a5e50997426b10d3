/*
 * Turns second counts into Chinese duration text built from hour (小时 or 时), minute (分) and second
 * (秒) parts. It also relabels a "yyyy-MM-dd HH:mm:ss" timestamp as today or yesterday plus its
 * clock time. The two duration methods share the same arithmetic and differ only in the hour word;
 * all three are static and keep no state.
 */
package com.zaldetec.voiceforward.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Timeutil {
    /**
     * 获得XX分钟XX秒
     */
    public static String getMiaototime(int timedifference) {
        String restime = "";
        if (timedifference >= 60) {
            if (timedifference < 3600) {
                if (timedifference % 60 == 0) {
                    restime = (timedifference / 60 + "分");
                } else {
                    restime = (timedifference / 60 + "分" + timedifference % 60 + "秒");
                }
            } else {
                if ((timedifference % 3600) %60 == 0) {
                    if ((timedifference % 3600) / 60 == 0) {
                        restime = (timedifference / 3600 + "小时");
                    } else {
                        restime = (timedifference / 3600 + "小时" + ((timedifference % 3600) / 60) + "分");
                    }
                } else {
                    if ((timedifference % 3600) / 60 != 0) {
                        if ((timedifference % 3600)%60  != 0) {
                            restime = (timedifference / 3600 + "小时" + ((timedifference % 3600) / 60) + "分" + ((timedifference % 3600) % 60) + "秒");
                        } else {
                            restime = (timedifference / 3600 + "小时" + ((timedifference % 3600) / 60) + "分");
                        }
                    } else if ((timedifference % 3600)%60  != 0) {
                        restime = (timedifference / 3600 + "小时" + ((timedifference % 3600) % 60) + "秒");
                    } else {
                        restime = (timedifference / 3600 + "小时");
                    }
                }
            }
        } else {
            restime = (timedifference + "秒");
        }
        return restime;
    }
    /**
     * Same splitting as getMiaototime but with the shorter hour word 时, so 7260 gives 2 hours and
     * a remainder of 60, hence "2时1分".
     */
    public static String getMiaototimes(int timedifference) {
        String restime = "";
        if (timedifference >= 60) {
            if (timedifference < 3600) {
                if (timedifference % 60 == 0) {
                    restime = (timedifference / 60 + "分");
                } else {
                    restime = (timedifference / 60 + "分" + timedifference % 60 + "秒");
                }
            } else {
                if ((timedifference % 3600) %60 == 0) {
                    if ((timedifference % 3600) / 60 == 0) {
                        restime = (timedifference / 3600 + "时");
                    } else {
                        restime = (timedifference / 3600 + "时" + ((timedifference % 3600) / 60) + "分");
                    }
                } else {
                    if ((timedifference % 3600) / 60 != 0) {
                        if ((timedifference % 3600)%60  != 0) {
                            restime = (timedifference / 3600 + "时" + ((timedifference % 3600) / 60) + "分" + ((timedifference % 3600) % 60) + "秒");
                        } else {
                            restime = (timedifference / 3600 + "时" + ((timedifference % 3600) / 60) + "分");
                        }
                    } else if ((timedifference % 3600)%60  != 0) {
                        restime = (timedifference / 3600 + "时" + ((timedifference % 3600) % 60) + "秒");
                    } else {
                        restime = (timedifference / 3600 + "时");
                    }
                }
            }
        } else {
            restime = (timedifference + "秒");
        }
        return restime;
    }
    /***
     * 将时间转换为“今天/昨天 HH:mm:ss”格式，其他日期原样返回
     */
    public static String  getdatetime(String time){
        String restime="";
        java.util.Date dateprovide;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //获取今天的0点0分
            java.util.Date minDate = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            long todayFirstTimeLong = minDate.getTime();
            System.out.println("一天的毫秒-1:" + (1000 * 60 * 60 * 24));
            SimpleDateFormat formatters = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A string that does not fit the full date-time pattern throws here and is returned
            // unchanged by the catch.
            dateprovide = formatters.parse(time);
            SimpleDateFormat formatterprovide = new SimpleDateFormat("HH:mm:ss");
            String date_up = formatterprovide.format(dateprovide);

            /*功能：是否是今天、昨天*/
            int daysAgo=0;

            // Measured back from the last millisecond of today (midnight + 86,399,999 ms), so any
            // time today gives 0 days and any time yesterday gives 1. For example, yesterday 23:00
            // gives 86,399,999 + 3,600,000 = 89,999,999 ms, which is 1 day. A later time gives a
            // negative diff and is returned unchanged.
            long diff = todayFirstTimeLong+(1000 * 60 * 60 * 24 - 1)  - dateprovide.getTime();
            long days = diff / (1000 * 60 * 60 * 24);
           daysAgo = (int) (days);

            // The diff check is needed because integer division truncates toward zero. Tomorrow
            // 12:00 gives a diff of 86,399,999 - 129,600,000 = -43,200,001 ms, which also divides
            // to 0 days and would otherwise be labelled today.
            if (diff >= 0 && daysAgo==0){
                restime="今天 "+date_up;
            }else
            if (daysAgo==1){
                restime="昨天 "+date_up;
            }else{
                // Two or more days back, and any time after today, end up here.
                restime=time;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return time;
        }
        return restime;
    }
}
