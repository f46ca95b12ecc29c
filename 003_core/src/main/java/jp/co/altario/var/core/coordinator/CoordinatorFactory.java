/*
 * Offers one entry point to the shared executor, to the APF, BPF and VarPf data held in
 * MemoryBuffer, and to the coordinator for each API. The static getters delegate to ParallelMapper
 * and MemoryBuffer. The instance getters return each coordinator implementation's own getInstance
 * result, so the factory itself keeps no coordinator state.
 */
package jp.co.altario.var.core.coordinator;

import java.util.concurrent.ExecutorService;

import jp.co.altario.var.core.coordinator.impl.CalcApiCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.GetBaseDateApiCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.GuiCliCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.ReadApiCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.ReleaseApiCoordinatorImpl;
import jp.co.altario.var.core.parallel.ParallelMapper;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.util.MemoryBuffer;

/**
 *<PRE>
 * Coordinatorのファクトリクラス
 * </PRE>
 */
public class CoordinatorFactory {

	/**
	 * Stays null until the first getInstance call creates it.
	 */
	private static CoordinatorFactory instance = null;

	/**
	 * Protected rather than private, so subclasses may construct the factory; other callers go
	 * through getInstance.
	 */
	protected CoordinatorFactory() {
	}

	/**
	 * マルチスレッドのexecutor
	 * @return ExecutorService
	 */
	public static ExecutorService getExecutorService() {
		// Returns whatever executor ParallelMapper holds; the factory creates no thread pool of
		// its own.
		return ParallelMapper.getExecutorService();
	}


	/**
	 * ApfDtoの提供
	 * 
	 * @return ApfDto
	 */
	public static ApfDto getApf() {
		// Nothing is cached here: each call fetches the current APF from MemoryBuffer, and getBpf
		// and getVarpf behave the same way.
		return MemoryBuffer.getApf();
	}
	/**
	 * BpfDtoの提供
	 * 
	 * @return BpfDto
	 */
	public static BpfDto getBpf() {
		return MemoryBuffer.getBpf();
	}
	/**
	 * VarPfDtoの提供
	 * 
	 * @return VarPfDto
	 */
	public static VarPfDto getVarpf() {
		return MemoryBuffer.getVarpf();
	}

	/**
	 *<PRE>
	 * インスタンスの生成
	 *</PRE>
	 * @return CoordinatorFactoryクラスのインスタンス
	 */
	public static CoordinatorFactory getInstance() {
		// The instance is created lazily, and later calls return that same object.
		if (instance == null) {
			instance = new CoordinatorFactory();
		}
		return instance;
	}

	/**
	 * 外部データ取込
	 * 
	 * @return 外部データ取込API Coordinator(JSON)を継承
	 */
	public IReadApiCoordinator getIReadApiCoordinator() {
    	// Each coordinator getter returns the implementation class's own getInstance result
    	// instead of constructing a new coordinator.
    	return ReadApiCoordinatorImpl.getInstance();
	}

	/**
	 * GUI
	 * 
	 * @return 証拠金計算(CLI) Coordinator(JSON)を継承
	 */
	public IGuiCliCoordinator getIGUICoordinator() {
    	return GuiCliCoordinatorImpl.getInstance();
	}

	/**
	 * 計算API
	 * 
	 * @return 証拠金計算API Coordinator(API)を継承
	 */
	public ICalcApiCoordinator getICalcApiCoordinator() {
    	return CalcApiCoordinatorImpl.getInstance();
	}
	
	/**
	 * 業務日付取得API
	 * 
	 * @return 業務日付取得API Coordinator(API)を継承
	 */
	public IGetBaseDateApiCoordinator getIGetBaseDateApiCoordinator() {
    	return GetBaseDateApiCoordinatorImpl.getInstance();
	}

	/**
	 * 取込結果リリースAPI
	 * 
	 * @return リリースAPI Coordinator(API)を継承
	 */
	public IReleaseApiCoordinator getIReleaseApiCoordinator() {
    	return ReleaseApiCoordinatorImpl.getInstance();
	}

}
