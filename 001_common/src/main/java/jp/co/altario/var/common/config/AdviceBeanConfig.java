/*
 * Registers the coordinator factory and five coordinator interfaces as named Spring beans. Each
 * bean method obtains its object through CoordinatorFactory.getInstance() rather than constructing
 * it. Beans declared this way are singleton-scoped by default, so the container calls each method
 * once.
 */
package jp.co.altario.var.common.config;

import jp.co.altario.var.core.coordinator.CoordinatorFactory;
import jp.co.altario.var.core.coordinator.ICalcApiCoordinator;
import jp.co.altario.var.core.coordinator.IGetBaseDateApiCoordinator;
import jp.co.altario.var.core.coordinator.IGuiCliCoordinator;
import jp.co.altario.var.core.coordinator.IReadApiCoordinator;
import jp.co.altario.var.core.coordinator.IReleaseApiCoordinator;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Coordinator関連のbean定義。
 * <br/>
 * Coordinatorファクトリーおよび各コーディネータをbeanとして登録する。
 *
 */
@Configuration
public class AdviceBeanConfig {

	/**
	 * Coordinatorファクトリーのbeanを生成。
	 *
	 * @return Coordinatorファクトリー
	 */
	@Bean(name = "coordinatorFactory")
	public CoordinatorFactory coordinatorFactory() {
		// Exposing the factory itself lets components inject it under the name
		// "coordinatorFactory".
		return CoordinatorFactory.getInstance();
	}

	/**
	 * Readコーディネータのbeanを生成。
	 *
	 * @return Readコーディネータ
	 */
	@Bean(name = "readApiCoordinator")
	public IReadApiCoordinator iReadApiCoordinator() {
		// The bean name differs from the method name, so injection by name must use
		// "readApiCoordinator", not "iReadApiCoordinator".
		return CoordinatorFactory.getInstance().getIReadApiCoordinator();
	}

	/**
	 * Calcコーディネータのbeanを生成。
	 *
	 * @return Calcコーディネータ
	 */
	@Bean(name = "calcApiCoordinator")
	public ICalcApiCoordinator iCalcApiCoordinator() {
		return CoordinatorFactory.getInstance().getICalcApiCoordinator();
	}

	/**
	 * GetBaseDateコーディネータのbeanを生成。
	 *
	 * @return GetBaseDateコーディネータ
	 */
	@Bean(name = "getBaseDateApiCoordinator")
	public IGetBaseDateApiCoordinator iGetBaseDateApiCoordinator() {
		return CoordinatorFactory.getInstance().getIGetBaseDateApiCoordinator();
	}

	/**
	 * GUICLIコーディネータのbeanを生成。
	 *
	 * @return GUICLIコーディネータ
	 */
	@Bean(name = "guiCliCoordinator")
	public IGuiCliCoordinator iGuiCliCoordinator() {
		// The bean typed IGuiCliCoordinator is supplied by the factory's getIGUICoordinator() and
		// registered as "guiCliCoordinator".
		return CoordinatorFactory.getInstance().getIGUICoordinator();
	}

	/**
     * 開放コーディネータのbeanを生成。
     *
     * @return 開放コーディネータ
     */
    @Bean(name = "releaseApiCoordinator")
    public IReleaseApiCoordinator ireleaseApiCoordinator() {
        // Follows the same pattern; the name attribute, not the method name
        // "ireleaseApiCoordinator", is what lookups by name use.
        return CoordinatorFactory.getInstance().getIReleaseApiCoordinator();
    }
}
