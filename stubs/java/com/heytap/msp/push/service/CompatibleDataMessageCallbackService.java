// Stand-in for the Heytap (Oppo) push SDK (com.heytap.msp.push): the service older push versions start;
// same delivery as DataMessageCallbackService.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
