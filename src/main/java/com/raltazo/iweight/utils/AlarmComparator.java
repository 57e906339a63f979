/*
 * Orders alarms by ascending alarmid, each converted with Integer.valueOf and compared
 * numerically, so 2 sorts before 10.
 */
package com.raltazo.iweight.utils;

import com.raltazo.iweight.alarm.Alarm;

import java.util.Comparator;

public class AlarmComparator implements Comparator<Alarm> {
	@Override
	public int compare(Alarm alarm, Alarm anotherAlarm) {
		Integer alarmId = Integer.valueOf(alarm.alarmid);
		Integer anotherAlarmId = Integer.valueOf(anotherAlarm.alarmid);
		return alarmId.compareTo(anotherAlarmId);
	}
}
