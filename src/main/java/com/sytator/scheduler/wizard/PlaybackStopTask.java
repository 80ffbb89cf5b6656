/*
 * Delayed job that stops the setter page's ringtone preview. It copies the page's playCount when
 * it is built so its log line names which preview it ends, and run() then stops the page's shared
 * player; the number is used only in that log message.
 */
package com.sytator.scheduler.wizard;

final class PlaybackStopTask implements Runnable {
                                                @Override
                                                public final void run () {
                                                    ScheduleWizardSetterFragment.log.debug ("Stopping playback (#" + playId + ")");
                                                    owner.player.stop();
                                                }
                                                final ScheduleWizardSetterFragment owner;
                                                /**
                                                 * Value of playCount at construction, e.g. 3 when
                                                 * built right after the third preview started.
                                                 */
                                                int playId;
                                                PlaybackStopTask(ScheduleWizardSetterFragment fragment){
                                                    owner = fragment;
                                                    playId = owner.playCount;
                                                }
                                            }
