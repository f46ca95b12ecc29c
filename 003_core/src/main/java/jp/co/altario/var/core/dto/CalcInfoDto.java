/*
 * Holds the header of a calculation request as seven strings: request ID, version, sent time,
 * business date, cycle code, run number and time. Each is bound to a capitalized JSON name, and
 * Lombok generates the accessors, equals, hashCode and constructors.
 */
package jp.co.altario.var.core.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * CalcInfo用DTO
 *
 */
@AllArgsConstructor
@NoArgsConstructor
@Data
public class CalcInfoDto implements Serializable{

	/**
	 * Java serialization compares this value when reading; changing it makes earlier serialized
	 * instances unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** リクエストID */
	@JsonProperty("RequestID")
	private String requestID;

	/** バージョン */
	@JsonProperty("Version")
	private String version;

	/** 送信時刻 */
	@JsonProperty("SentTime")
	private String sentTime;

	/** 営業日 */
	@JsonProperty("BusinessDate")
	private String businessDate;

	/** サイクルコード */
	@JsonProperty("CycleCode")
	private String cycleCode;

	/** 実行回数 */
	@JsonProperty("RunNumber")
	private String runNumber;

	/** 時刻 */
	@JsonProperty("Time")
	private String time;

}
