package com.pax.api;

public class StatusFindCmd {
	private static final byte GS = 0x1d;

	/**
	 * Get the printer status
	 */
	public static final byte[] PRINTER_STATUS_RETURN = {};

	/**
	 * Get the printer print density
	 */
	public static final byte[] PRINTER_CONCENTRATION_LEVEL_RETURN = {};

	/**
	 * Obtains the printer print speed
	 */
	public static final byte[] PRINTER_SPEED_RETURN = {};
	/**
	 * Access to printer language type
	 */
	public static final byte[] PRINTER_LANGUAGE_TYPE_RETURN = {};

	/**
	 * Black mark parameters the printer to obtain
	 */
	public static final byte[] PRINTER_BLACK_MARK_PARAMETERS_RETURN = {};
	/**
	 * Get the printer sensor voltage
	 */
	public static final byte[] PRINTER_BLACK_LABEL_SENSOR_VOLTAGE_RETURN = {};
	/**
	 * Get the printing temperature
	 */
	public static final byte[] PRINTER_TEMPERATURE_RETURN = {};
	/**
	 * Get the printer baud rate
	 */
	public static final byte[] PRINTER_SERIAL_BAUD_RATE_RETURN = {};
	/**
	 * Get the printer bleeper switch state
	 */
	public static final byte[] PRINTER_BUZZER_STATUS_RETURN = {};
	/**
	 * Get the printer the motherboard the serial number
	 */
	public static final byte[] PRINTER_MOTHERBOARD_SERIAL_NUMBER_RETURN = {};
	/**
	 * Gets the printer ID number
	 */
	public static final byte[] PRINTER_ID_RETURN = {};
	/**
	 * Gets the printer production date
	 */
	public static final byte[] PRINTER_DATE_OF_PRODUTION_RETURN = {};
	/**
	 * Get the printer cutter reset state
	 */
	public static final byte[] PRINTER_CUTTER_RESET_STATUS_RETURN = {};
	/**
	 * Gets the printer barcode switch state
	 */
	public static final byte[] PRINTER_BAR_CODE_STATUS_RETURN = {};
	/**
	 * Gets the printer printing after cutting
	 */
	public static final byte[] PRINTER_PAPER_CUTTING_RETURN = {};
	/**
	 * Get the printer software version
	 *
	 */
	public static final byte[] PRINTER_SOFTWARE_VERSION_RETURN = {};
	/**
	 * Gets the printer factory information
	 */
	public static final byte[] PRINTER_MANUFACTURER_RETURN = {};
	/**
	 * Gets the printer machine name
	 */
	public static final byte[] PRINTER_MACHINE_NAME_RETURN = {};
	/**
	 * Gets the print delay
	 */
	public static final byte[] PRINTER_PAPER_CUT_AFTER_RETURN = {};


}
