/*
 * Gives callers one entry point to the coordinator layer. Static pass-throughs return the executor
 * service from ExecutorServiceProvider and the APF, BPF, VARPF and SPF objects currently held in
 * MemoryBuffer. A lazily created factory instance hands back the singleton of each API coordinator
 * implementation. The factory holds no state beyond its own instance, so each getter simply
 * delegates and returns whatever the provider or buffer holds at call time, including null, which
 * the calculation coordinator treats as missing input.
 */
package jp.co.altario.var.core.coordinator;

import java.util.concurrent.ExecutorService;

import jp.co.altario.var.core.coordinator.impl.GetBaseDateApiCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.GuiCliCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.ReadApiCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.ReleaseApiCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.CalcApiCoordinatorImpl;
import jp.co.altario.var.core.executor.ExecutorServiceProvider;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.util.MemoryBuffer;

/**
 * ファイル名: CoordinatorFactory.java <br>
 * Coordinatorクラスを生成するfactoryクラス。
 *
 */
public class CoordinatorFactory {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static CoordinatorFactory instance = null;

    /**
     * Protected so normal callers go through getInstance, while subclasses can still construct it.
     */
    protected CoordinatorFactory () {
        // 特に処理なし
    }

    /**
     * executorServiceを取得する。
     * 
     * @return ExecutorService
     */
    public static ExecutorService getExecutorService() {
        return ExecutorServiceProvider.getExecutorService();
    }

    /**
     * メモリバッファからApfDtoを取得する。
     * 
     * @return ApfDto
     */
    public static ApfDto getApf() {
        // Returns the buffer's current reference unchanged; callers such as the calculation
        // coordinator check it for null before use.
        ApfDto apf = MemoryBuffer.getApf();

        return apf;
    }

    /**
     * メモリバッファからBpfDtoを取得する。
     * 
     * @return BpfDto
     */
    public static BpfDto getBpf() {
        BpfDto bpf = MemoryBuffer.getBpf();

        return bpf;

    }

    /**
     * メモリバッファからVarPfDtoを取得する。
     * 
     * @return VarPfDto
     */
    public static VarPfDto getVarpf() {
        VarPfDto varpf = MemoryBuffer.getVarpf();

        return varpf;
    }

    /**
     * メモリバッファからSpfDtoを取得する。
     * 
     * @return SpfDto
     */
    public static SpfDto getSpf() {
        SpfDto spf = MemoryBuffer.getSpf();

        return spf;
    }

    /**
     * CoordinatorFactoryをインスタンス化する。
     * 
     * @return CoordinatorFactory
     */
    public static CoordinatorFactory getInstance() {
        // The first call creates the instance; every later call returns the same object.
        if (instance == null) {
            instance = new CoordinatorFactory();
        }
        return instance;
    }

    /**
     * IReadApiCoordinatorを取得する。
     * 
     * @return IReadApiCoordinator
     */
    public IReadApiCoordinator getIReadApiCoordinator() {
        // Each coordinator getter delegates to that implementation's static getInstance instead of
        // creating an object here.
        return ReadApiCoordinatorImpl.getInstance();
    }

    /**
     * IGuiCliCoordinatorを取得する。
     * 
     * @return IGuiCliCoordinator
     */
    public IGuiCliCoordinator getIGUICoordinator() {
        return GuiCliCoordinatorImpl.getInstance();
    }

    /**
     * ICalcApiCoordinatorを取得する。
     * 
     * @return ICalcApiCoordinator
     */
    public ICalcApiCoordinator getICalcApiCoordinator() {
        return CalcApiCoordinatorImpl.getInstance();
    }

    /**
     * IGetBaseDateApiCoordinatorを取得する。
     * 
     * @return IGetBaseDateApiCoordinator
     */
    public IGetBaseDateApiCoordinator getIGetBaseDateApiCoordinator() {
        return GetBaseDateApiCoordinatorImpl.getInstance();
    }

    /**
     * IReleaseApiCoordinatorを取得する。
     * 
     * @return IReleaseApiCoordinator
     */
    public IReleaseApiCoordinator getIReleaseApiCoordinator() {
        return ReleaseApiCoordinatorImpl.getInstance();
    }
}
