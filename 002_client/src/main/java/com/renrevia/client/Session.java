/*
 * Client session type; it inherits everything from CVSession and adds nothing.
 */
package com.renrevia.client;

import com.renrevia.services.application.CVSession;

public class Session extends CVSession
{
}
