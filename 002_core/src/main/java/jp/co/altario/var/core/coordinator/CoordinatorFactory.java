/*
 * Builds one calculation engine when the factory is constructed and hands that same engine to
 * every GUI/CLI and calc-API coordinator it creates. The read, base-date and release coordinators
 * come from their own singletons and do not use the engine. The engine is a CalculationServiceImpl
 * over a CalcResultEditor, which combines an AS VaR pipeline, an HS VaR pipeline, an add-on charge
 * calculator, the stress margin singleton and a margin calculator. The static accessors forward to
 * ParallelMapper and MemoryBuffer so callers can reach the executor and the loaded masters through
 * the factory.
 */
package jp.co.altario.var.core.coordinator;

import java.util.concurrent.ExecutorService;

import jp.co.altario.var.core.addoncharge.AddOnChargeCalculatorImpl;
import jp.co.altario.var.core.b.DtoConverter;
import jp.co.altario.var.core.calc.impl.AsVarPositionCalculator;
import jp.co.altario.var.core.calc.impl.AsVarPriceCalculator;
import jp.co.altario.var.core.calc.impl.AsVarRiskCalculator;
import jp.co.altario.var.core.calculation.impl.DefaultDiscountRiskCalculator;
import jp.co.altario.var.core.calculation.impl.InstrumentRiskCalculator;
import jp.co.altario.var.core.calculation.impl.RiskAggregator;
import jp.co.altario.var.core.calculation.impl.VarCalculator;
import jp.co.altario.var.core.service.CalcResultEditor;
import jp.co.altario.var.core.service.CalculationService;
import jp.co.altario.var.core.service.CalculationServiceImpl;
import jp.co.altario.var.core.coordinator.impl.CalcApiCoordinator;
import jp.co.altario.var.core.coordinator.impl.GetBaseDateCoordinator;
import jp.co.altario.var.core.coordinator.impl.GuiCliCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.ReadApiCoordinatorImpl;
import jp.co.altario.var.core.coordinator.impl.ReleaseApiCoordinatorImpl;
import jp.co.altario.var.core.dto.ApfDto;
import jp.co.altario.var.core.dto.BpfDto;
import jp.co.altario.var.core.dto.SpfDto;
import jp.co.altario.var.core.dto.VarPfDto;
import jp.co.altario.var.core.calculation.MarginCalculator;
import jp.co.altario.var.core.calculation.RiskCalculator;
import jp.co.altario.var.core.calculation.rule.ResultEditRules;
import jp.co.altario.var.core.calculation.sam.SamDetailCalculatorImpl;
import jp.co.altario.var.core.calculation.sam.SamResultCalculatorImpl;
import jp.co.altario.var.core.executor.AClosure;
import jp.co.altario.var.core.hsvar.HsVarCalculator;
import jp.co.altario.var.core.hsvar.HsVarPositionCalculator;
import jp.co.altario.var.core.hsvar.HsVarPriceCalculator;
import jp.co.altario.var.core.hsvar.HsVarRiskCalculator;
import jp.co.altario.var.core.hsvar.ScenarioRiskCalculator;
import jp.co.altario.var.core.hsvar.StressRiskAggregator;
import jp.co.altario.var.core.hsvar.VarAggregator;
import jp.co.altario.var.core.nov.NovCalculatorImpl;
import jp.co.altario.var.core.parallel.ParallelMapper;
import jp.co.altario.var.core.stress.StressMarginCalculator;
import jp.co.altario.var.core.util.MemoryBuffer;

public class CoordinatorFactory {

    /**
     * Created on the first getInstance call and kept afterwards, so every caller of getInstance
     * shares one factory and therefore one calculationService.
     */
    private static CoordinatorFactory instance = null;

    // 計算エンジン（GUIとCalcのコーディネータで共有する）
    private final CalculationService calculationService;

    /**
     * Each construction builds a complete engine, so going through getInstance is what keeps the
     * engine to a single copy.
     */
    protected CoordinatorFactory() {
        this.calculationService = createCalculationService();
    }

    public static ExecutorService getExecutorService() {
        return ParallelMapper.getExecutorService();
    }

    /**
     * Returns whatever MemoryBuffer currently holds; CalcApiCoordinator treats a null from these
     * master getters as the master not being loaded.
     */
    public static ApfDto getApf() {
        return MemoryBuffer.getApf();
    }

    public static BpfDto getBpf() {
        return MemoryBuffer.getBpf();
    }

    public static VarPfDto getVarpf() {
        return MemoryBuffer.getVarpf();
    }

    public static SpfDto getSpf() {
        return MemoryBuffer.getSpf();
    }

    public static CoordinatorFactory getInstance() {
        // The first call builds the factory, and with it the engine. Later calls return that same
        // object.
        if (instance == null) {
            instance = new CoordinatorFactory();
        }
        return instance;
    }

    public IReadApiCoordinator getIReadApiCoordinator() {
        return ReadApiCoordinatorImpl.getInstance();
    }

    /**
     * A new coordinator is made on each call, but all of them wrap the same calculationService.
     * Any state that service keeps is therefore shared between GUI/CLI and calc-API requests.
     */
    public IGuiCliCoordinator getIGUICoordinator() {
        return new GuiCliCoordinatorImpl(calculationService);
    }

    public ICalcApiCoordinator getICalcApiCoordinator() {
        return new CalcApiCoordinator(calculationService);
    }

    /**
     * Comes from GetBaseDateCoordinator's own singleton rather than from this factory's engine.
     */
    public IGetBaseDateApiCoordinator getIGetBaseDateApiCoordinator() {
        return GetBaseDateCoordinator.getInstance();
    }

    public IReleaseApiCoordinator getIReleaseApiCoordinator() {
        return ReleaseApiCoordinatorImpl.getInstance();
    }

    /**
     * The order of the CalcResultEditor arguments follows its constructor: AS VaR, HS VaR, add-on
     * charge, stress margin, then result editing.
     */
    private CalculationService createCalculationService() {
        CalcResultEditor calcResultEditor = new CalcResultEditor(
                createAsVarCalculationService(),
                createHsVarCalculationService(),
                new AddOnChargeCalculatorImpl(),
                StressMarginCalculator.getInstance(),
                createCalculationResultEditService()
        );
        return new CalculationServiceImpl(calcResultEditor);
    }

    /**
     * Returned as DtoConverter, the type CalcResultEditor takes in that position. It gets its own
     * NovCalculatorImpl with a fresh AClosure, so that object is not shared with the HS VaR or
     * margin pipelines.
     */
    private DtoConverter createAsVarCalculationService() {
        return new VarCalculator(
                new NovCalculatorImpl(new AClosure()),
                new InstrumentRiskCalculator(),
                new AsVarPositionCalculator(),
                new AsVarPriceCalculator(),
                new AsVarRiskCalculator(),
                new DefaultDiscountRiskCalculator(),
                new RiskAggregator()
        );
    }

    /**
     * The return type is fully qualified because the name VarCalculator is already imported from
     * calculation.impl for the AS VaR pipeline.
     */
    private jp.co.altario.var.core.hsvar.VarCalculator createHsVarCalculationService() {
        return new HsVarCalculator(
                new NovCalculatorImpl(new AClosure()),
                new HsVarPositionCalculator(),
                new HsVarPriceCalculator(),
                new StressRiskAggregator(),
                new HsVarRiskCalculator(),
                new ScenarioRiskCalculator(),
                new VarAggregator()
        );
    }

    /**
     * Returns a MarginCalculator typed as RiskCalculator. It has its own NovCalculatorImpl plus a
     * SAM result calculator that wraps a SAM detail calculator.
     */
    private RiskCalculator createCalculationResultEditService() {
        return new MarginCalculator(
                new NovCalculatorImpl(new AClosure()),
                new SamResultCalculatorImpl(new SamDetailCalculatorImpl()),
                new ResultEditRules()
        );
    }
}
