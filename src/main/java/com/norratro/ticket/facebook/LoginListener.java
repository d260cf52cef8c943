package com.norratro.ticket.facebook;

import android.os.Bundle;

import com.norratro.utils.android.LogUtil;

/**
 * Maps login outcomes to mListenerError: 0 on success, -1 on cancel or Facebook error, -6 on
 * dialog error. The outcome is reported to mWaiter only when it is set.
 */
final class LoginListener
  implements com.a.a.e
{
  final FacebookApiTicket ticket;

  LoginListener(FacebookApiTicket ticket)
  {
    this.ticket = ticket;
  }

  // login cancelled
  public final void a()
  {
    LogUtil.error("FacebookApiTicket login onCancel");
    this.ticket.mListenerError = -1;
    if (this.ticket.mWaiter != null)
      this.ticket.mWaiter.onResult(false);
  }

  // login completed
  public final void a(Bundle values)
  {
    LogUtil.info("FacebookApiTicket login onComplete");
    this.ticket.mListenerError = 0;
    if (this.ticket.mWaiter != null)
      this.ticket.mWaiter.onResult(true);
  }

  // dialog error
  public final void a(com.a.a.b error)
  {
    LogUtil.error("FacebookApiTicket login onError: " + error);
    this.ticket.mListenerError = -6;
    if (this.ticket.mWaiter != null)
      this.ticket.mWaiter.onResult(false);
  }

  // Facebook error
  public final void a(com.a.a.f error)
  {
    LogUtil.error("FacebookApiTicket login onFacebookError: " + error);
    this.ticket.mListenerError = -1;
    if (this.ticket.mWaiter != null)
      this.ticket.mWaiter.onResult(false);
  }
}
