/*
 * Lists thirty fixed two-element pairs, one constant per API adapter number from 1 to 30.
 */
package com.weltaria.ads.afp.custom;

/**
 * API 适配器配置：{ID, ADAPTERID}。ID 为聚合平台识别适配器的自定义类型，ADAPTERID 为发往服务端的 API 适配器编号
 */
public class AdapterConfig {

	/**
	 * In every pair the first value is 1000 plus the second, from API1 = {1001, 1} to API30 =
	 * {1030, 30}. The arrays are shared instances, so writing into one changes it for every
	 * reader.
	 */
	public static final int[] API1 = {1001, 1};
	public static final int[] API2 = {1002, 2};
	public static final int[] API3 = {1003, 3};
	public static final int[] API4 = {1004, 4};
	public static final int[] API5 = {1005, 5};
	public static final int[] API6 = {1006, 6};
	public static final int[] API7 = {1007, 7};
	public static final int[] API8 = {1008, 8};
	public static final int[] API9 = {1009, 9};
	public static final int[] API10 = {1010, 10};
	public static final int[] API11 = {1011, 11};
	public static final int[] API12 = {1012, 12};
	public static final int[] API13 = {1013, 13};
	public static final int[] API14 = {1014, 14};
	public static final int[] API15 = {1015, 15};
	public static final int[] API16 = {1016, 16};
	public static final int[] API17 = {1017, 17};
	public static final int[] API18 = {1018, 18};
	public static final int[] API19 = {1019, 19};
	public static final int[] API20 = {1020, 20};
	public static final int[] API21 = {1021, 21};
	public static final int[] API22 = {1022, 22};
	public static final int[] API23 = {1023, 23};
	public static final int[] API24 = {1024, 24};
	public static final int[] API25 = {1025, 25};
	public static final int[] API26 = {1026, 26};
	public static final int[] API27 = {1027, 27};
	public static final int[] API28 = {1028, 28};
	public static final int[] API29 = {1029, 29};
	public static final int[] API30 = {1030, 30};
}
