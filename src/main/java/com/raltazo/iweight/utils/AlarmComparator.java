package com.raltazo.iweight.utils;

import com.raltazo.iweight.alarm.Alarm;

import java.util.Comparator;

public class AlarmComparator implements Comparator<Alarm> {
	@Override
	public int compare(Alarm alarm, Alarm anotherAlarm) {
		Integer a = Integer.valueOf(alarm.alarmid);
		Integer b = Integer.valueOf(anotherAlarm.alarmid);
		return a.compareTo(b);
	}
}
