package jp.co.altario.var.core.util;

import java.util.HashMap;
import java.util.Map;

import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.InstrumentInfoDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.VarPfDto;

/**
 * Class that holds DTO records loaded in memory.<br>
 * <hr>
 */
public final class MemoryBuffer {
	/** APFDTO. */
	private static ApfDto apfDto;
	/** BPFDTO. */
	private static BpfDto bpfDto;
	/** VARPFDTO. */
	private static VarPfDto varPfDto;
	/** SPFDTO. */
	private static SpfDto spfDto;

	/** APF info. */
	private static Map<InstrumentInfoDto, String> apfInstrumentInfoMap = new HashMap<>();
	/** BPF info. */
	private static Map<InstrumentInfoDto, String> bpfInstrumentInfoMap = new HashMap<>();
	/** SPF info. */
	private static Map<InstrumentInfoDto, String> spfInstrumentInfoMap = new HashMap<>();

	/**
	 * Constructor.
	 */
	private MemoryBuffer() {
		super();

	}

	/**
	 * 'addBpf' method.
	 *
	 * @param bpfDto bpfParameterDto
	 */
	public static void addBpf(BpfDto bpfDto) {
		// Stores the given reference as is, so later changes the caller makes through it are seen
		// by every getter.
		MemoryBuffer.bpfDto = bpfDto;
	}

	/**
	 * 'addApf' method.
	 *
	 * @param apfDto apfParameterDto
	 */
	public static void addApf(ApfDto apfDto) {
		MemoryBuffer.apfDto = apfDto;
	}

	/**
	 * 'addSpf' method.
	 *
	 * @param spfDto spfParameterDto
	 */
	public static void addSpf(SpfDto spfDto) {
		MemoryBuffer.spfDto = spfDto;
	}

	/**
	 * 'addVarpf' method.
	 *
	 * @param varPfDto varpfParameterDto
	 */
	public static void addVarpf(VarPfDto varPfDto) {
		MemoryBuffer.varPfDto = varPfDto;
	}

	/**
	 * 'addApfInstrumentInfoMap' method.
	 *
	 * @param apfInstrumentInfoMap apfInstrumentInfoMap
	 */
	public static void addApfInstrumentInfoMap(Map<InstrumentInfoDto, String> apfInstrumentInfoMap) {
		// The map is held by reference and replaces the empty map the field starts with.
		MemoryBuffer.apfInstrumentInfoMap = apfInstrumentInfoMap;
	}

	/**
	 * 'addBpfInstrumentInfoMap' method.
	 *
	 * @param bpfInstrumentInfoMap bpfInstrumentInfoMap
	 */
	public static void addBpfInstrumentInfoMap(Map<InstrumentInfoDto, String> bpfInstrumentInfoMap) {
		MemoryBuffer.bpfInstrumentInfoMap = bpfInstrumentInfoMap;
	}

	/**
	 * 'addSpfInstrumentInfoMap' method.
	 *
	 * @param spfInstrumentInfoMap spfInstrumentInfoMap
	 */
	public static void addSpfInstrumentInfoMap(Map<InstrumentInfoDto, String> spfInstrumentInfoMap) {
		MemoryBuffer.spfInstrumentInfoMap = spfInstrumentInfoMap;
	}

	/**
	 * 'clearApf' method.
	 */
	public static void clearApf() {
		apfDto = null;
		// After a clear, the info map getter returns null rather than an empty map, so callers
		// must check before use.
		apfInstrumentInfoMap = null;
	}

	/**
	 * 'clearBpf' method.
	 */
	public static void clearBpf() {
		bpfDto = null;
		bpfInstrumentInfoMap = null;
	}

	/**
	 * 'clearVarpf' method.
	 */
	public static void clearVarpf() {
		// VarPF has no instrument info map, so only the DTO is cleared.
		varPfDto = null;
	}

	/**
	 * 'clearSpf' method.
	 */
	public static void clearSpf() {
		spfDto = null;
		spfInstrumentInfoMap = null;
	}

	/**
	 * '#getApf' method.
	 *
	 * @return apfDto
	 */
	public static ApfDto getApf() {
		// Returns null before addApf is called and after clearApf.
		return apfDto;
	}

	/**
	 * '#getBpf' method.
	 *
	 * @return bpfDto
	 */
	public static BpfDto getBpf() {
		return bpfDto;
	}

	/**
	 * '#getVarpf' method.
	 *
	 * @return varPfDto
	 */
	public static VarPfDto getVarpf() {
		return varPfDto;
	}

	/**
	 * '#getSpf' method.
	 *
	 * @return spfDto
	 */
	public static SpfDto getSpf() {
		return spfDto;
	}

	/**
	 * '#getApfInstrumentInfoMap' method.
	 *
	 * @return apfInstrumentInfoMap
	 */
	public static Map<InstrumentInfoDto, String> getApfInstrumentInfoMap() {
		return apfInstrumentInfoMap;
	}

	/**
	 * '#getSpfInstrumentInfoMap' method.
	 *
	 * @return spfInstrumentInfoMap
	 */
	public static Map<InstrumentInfoDto, String> getSpfInstrumentInfoMap() {

		return spfInstrumentInfoMap;
	}

	/**
	 * '#getBpfInstrumentInfoMap' method.
	 *
	 * @return bpfInstrumentInfoMap
	 */
	public static Map<InstrumentInfoDto, String> getBpfInstrumentInfoMap() {
		return bpfInstrumentInfoMap;
	}
}
