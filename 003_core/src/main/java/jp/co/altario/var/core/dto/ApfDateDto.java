package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
* 日付Dto
*
*/
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ApfDateDto implements Serializable {

	/*
	 * 日付*
	 */
	private String date;
	

}
